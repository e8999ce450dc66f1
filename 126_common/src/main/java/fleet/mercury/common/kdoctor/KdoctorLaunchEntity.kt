/*
 * Models a kdoctor launch as a durable entity holding check flags, a project root, an environment
 * map, an owned run node and an attached-output flag. The builder functions must run inside a
 * SharedChangeScope. One builder creates a fresh launch with a new run node named "Project
 * Preflight". The other re-creates a launch from an earlier request: it first stops that request's
 * run node, then copies its settings.
 */
package fleet.mercury.common.kdoctor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.SharedChangeScope

data class KdoctorLaunchEntity(override val eid: EID) : Entity {
  val xcode: Boolean by XcodeAttr
  val android: Boolean by AndroidAttr
  val gradle: Boolean by GradleAttr
  val gradleProject: Boolean by GradleProjectAttr
  val root: SharedProjectRootEntity by RootAttr
  val environment: Map<String, String> by EnvironmentAttr
  val runNode: RunNodeEntity by RunNodeAttr
  val attachedOutput: Boolean by AttachedOutputAttr

  companion object : DurableEntityType<KdoctorLaunchEntity>(KdoctorLaunchEntity::class, ::KdoctorLaunchEntity) {
    val XcodeAttr: Required<Boolean> = requiredValue<Boolean>("xcode", Boolean.serializer())
    val AndroidAttr: Required<Boolean> = requiredValue<Boolean>("android", Boolean.serializer())

    val GradleAttr: Required<Boolean> = requiredValue<Boolean>("gradle", Boolean.serializer())
    val GradleProjectAttr: Required<Boolean> = requiredValue<Boolean>("gradleProject", Boolean.serializer())
    val RootAttr: Required<SharedProjectRootEntity> = requiredRef("root", RefFlags.CASCADE_DELETE_BY)

    val EnvironmentAttr: Required<Map<String, String>> = requiredValue<Map<String, String>>("environment",
                                                                                            MapSerializer(String.serializer(),
                                                                                                          String.serializer()))

    @get:JvmName("getRunNodeAttribute") val runNodeAttr get() = RunNodeAttr
    /**
     * UNIQUE keeps a run node from belonging to two launches. CASCADE_DELETE removes the run node
     * when the launch is deleted. CASCADE_DELETE_BY removes the launch when the run node is
     * deleted.
     */
    val RunNodeAttr: Required<RunNodeEntity> = requiredRef("runNode",
                                                           RefFlags.UNIQUE,
                                                           RefFlags.CASCADE_DELETE,
                                                           RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("getAttachedOutputAttribute") val attachedOutputAttr get() = AttachedOutputAttr
    val AttachedOutputAttr: Required<Boolean> = requiredValue<Boolean>("attachedOutput", Boolean.serializer())
  }
}

fun SharedChangeScope.stopKdoctorLaunch(request: KdoctorLaunchEntity) {
  val runNode = request.runNode
  // The status only changes when it is not yet terminal, so a finished or already-stopped node
  // keeps its final status, and repeated calls have no further effect.
  if (!runNode.status.terminal) {
    runNode.status = RunNodeStatus.STOPPED
  }
}

/**
 * The old run node is stopped before the replacement is built. Only the six settings are copied:
 * the new launch gets its own run node and attachedOutput reset to false. The old entity itself is
 * not deleted here.
 */
fun SharedChangeScope.KdoctorLaunchEntity(request: KdoctorLaunchEntity): KdoctorLaunchEntity {
  stopKdoctorLaunch(request = request)
  return KdoctorLaunchEntity(
    xcode = request.xcode,
    android = request.android,
    gradle = request.gradle,
    gradleProject = request.gradleProject,
    root = request.root,
    environment = request.environment,
  )
}

fun SharedChangeScope.KdoctorLaunchEntity(
  xcode: Boolean,
  android: Boolean,
  gradle: Boolean,
  gradleProject: Boolean,
  root: SharedProjectRootEntity,
  environment: Map<String, String>,
): KdoctorLaunchEntity = new(KdoctorLaunchEntity) {
  it[KdoctorLaunchEntity.XcodeAttr] = xcode
  it[KdoctorLaunchEntity.AndroidAttr] = android
  it[KdoctorLaunchEntity.GradleAttr] = gradle
  it[KdoctorLaunchEntity.GradleProjectAttr] = gradleProject
  it[KdoctorLaunchEntity.RootAttr] = root
  it[KdoctorLaunchEntity.EnvironmentAttr] = environment
  // A new run node is created for every launch rather than reused, which the UNIQUE flag on this
  // reference requires.
  it[KdoctorLaunchEntity.RunNodeAttr] = RunNodeEntity("Project Preflight")
  // This flag always starts false, including on launches re-created from an earlier request.
  it[KdoctorLaunchEntity.AttachedOutputAttr] = false
}
