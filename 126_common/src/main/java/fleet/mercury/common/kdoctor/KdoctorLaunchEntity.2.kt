package fleet.mercury.common.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.SharedChangeScope

fun SharedChangeScope.stopKdoctorLaunch(request: KdoctorLaunchEntity) {
  val runNode = request.runNode
  // Terminal statuses are left unchanged, so a finished run keeps its final status rather than
  // being overwritten with STOPPED.
  if (!runNode.status.terminal) {
    runNode.status = RunNodeStatus.STOPPED
  }
}

/**
 * Relaunches a request by stopping its run node and copying its settings into a new entity. The
 * old entity is left in place, and the new one gets a fresh run node.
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
  // Each launch gets its own run node, so stopping one launch never affects another.
  it[KdoctorLaunchEntity.RunNodeAttr] = RunNodeEntity("Project Preflight")
  // A new launch starts with no output attached.
  it[KdoctorLaunchEntity.AttachedOutputAttr] = false
}
