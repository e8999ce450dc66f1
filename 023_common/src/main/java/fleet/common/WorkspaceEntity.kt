/*
 * Defines the workspace entity in the rhizome database and the functions that read and change the
 * entities tied to it. The host id, name and the smart-mode and trust flags are attributes of the
 * workspace itself. Its public key, workspace id, direct address and smart-mode reason live in
 * separate entities that point back at it, and are found by a reverse lookup on that pointer.
 * Writes run inside a ChangeScope. The top-level functions find the single current workspace or
 * the publishing data, and the suspend variants wait until one exists.
 */
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.topology.HostEntity
import fleet.common.topology.host
import fleet.kernel.DurableEntityType
import fleet.kernel.newShared
import fleet.kernel.waitForNotNull
import fleet.rpc.relay.jwt.PublicKey
import fleet.tracing.spannedScope
import kotlinx.serialization.builtins.serializer

import kotlin.ReplaceWith

data class WorkspaceEntity(override val eid: EID) : Entity {
  val workspaceHostId: HostId by WorkspaceHostIdAttr

  var name: String? by NameAttr

  // Both flags read as false until set, so a new workspace starts with smart mode off and untrusted.
  val smartModeEnabled: Boolean get() = this[SmartModeEnabledAttr] ?: false
  var trusted: Boolean
    get() = this[TrustedAttr] ?: false
    set(value) = TrustedAttr.setValue(this, ::trusted, value)

  /**
   * Sets the flag and then records the reason. If a reason entity already points at this workspace
   * it is updated in place, so repeated starts leave one reason entity rather than adding more.
   */
  fun ChangeScope.startSmartMode(reason: SmartModeInitiationReason) {
    this@WorkspaceEntity[SmartModeEnabledAttr] = true
    setSmartModeInitiationType(this@WorkspaceEntity, reason)
  }

  /**
   * Clears the flag and deletes the reason entity if one is found. When there is none, only the
   * flag changes.
   */
  fun ChangeScope.stopSmartMode() {
    this@WorkspaceEntity[SmartModeEnabledAttr] = false
    // throws if more than one initiation type entity refers to this workspace
    lookupOne(SmartModeInitiationTypeEntity::workspace, this@WorkspaceEntity)?.apply {
      delete(this)
    }
  }

  /**
   * The name and both flags are optional, and the host id is required. The JvmName getters return
   * these same attribute objects under lower-case names.
   */
  companion object : DurableEntityType<WorkspaceEntity>(WorkspaceEntity::class, 1, ::WorkspaceEntity) {
    val NameAttr = optionalValue("name", String.serializer())
    val SmartModeEnabledAttr = optionalValue("smartModeEnabled", Boolean.serializer())
    val TrustedAttr = optionalValue("trusted", Boolean.serializer())
    val WorkspaceHostIdAttr = requiredValue("workspaceHostId", HostId.serializer())

    @get:JvmName("nameAttr") val nameAttr get() = NameAttr
    @get:JvmName("smartModeEnabledAttr") val smartModeEnabledAttr get() = SmartModeEnabledAttr
    @get:JvmName("trustedAttr") val trustedAttr get() = TrustedAttr
    @get:JvmName("workspaceHostIdAttr") val workspaceHostIdAttr get() = WorkspaceHostIdAttr
  }
}

@Deprecated("HostEntity is deprecated, use workspaceHostId", ReplaceWith("workspaceHostId"))
val WorkspaceEntity.hostOrDie: HostEntity
  get() = host(workspaceHostId)

val WorkspaceEntity.publicKey: PublicKey?
  get() = WorkspacePublicKey.workspaceAttr.entity(this)?.publicKey

/**
 * Unlike publicKey and directAccessAddress, this fails with a NullPointerException when no
 * WorkspaceIdEntity points at the workspace.
 */
val WorkspaceEntity.workspaceId: WorkspaceId
  get() = lookupOne(WorkspaceIdEntity::workspace, this)!!.workspaceId

val WorkspaceEntity.directAccessAddress: WorkspaceAddress?
  get() = lookupOne(WorkspaceDirectAddress::workspace, this)?.let {
    WorkspaceAddress(ip = it.ip, port = it.port)
  }

internal fun ChangeScope.setSmartModeInitiationType(ws: WorkspaceEntity, initType: SmartModeInitiationReason) {
  val lookedUp = lookupOne(SmartModeInitiationTypeEntity::workspace, ws)
  if (lookedUp != null) {
    lookedUp.smartModeInitiationType = initType
  }
  else {
    newShared(SmartModeInitiationTypeEntity::class) {
      workspace = ws; smartModeInitiationType = initType
    }
  }
}

/**
 * Creates a shared address entity whose workspace field points at the given workspace.
 * directAccessAddress reads it back by looking up that field.
 */
fun ChangeScope.initDirectAccessAddress(workspace: WorkspaceEntity, ip: String, port: Int) {
  newShared(WorkspaceDirectAddress::class) {
    this.ip = ip
    this.port = port
    this.workspace = workspace
  }
}

fun maybeWorkspacePublishingData(): WorkspacePublishingDataEntity? {
  return singletonOrNull(WorkspacePublishingDataEntity::class)
}

/**
 * Works the opposite way from workspaceId: it matches the id entity by its id value, and returns
 * null when nothing matches.
 */
fun workspace(workspaceId: WorkspaceId): WorkspaceEntity? {
  return lookupOne(WorkspaceIdEntity::workspaceId, workspaceId)?.workspace
}

/**
 * Throws a NullPointerException when no workspace entity exists.
 */
fun currentWorkspaceOrDie(): WorkspaceEntity {
  return currentWorkspace()!!
}
fun currentWorkspace(): WorkspaceEntity? {
  return WorkspaceEntity.singleOrNull()
}

/**
 * Suspends until the publishing-data singleton exists, inside a tracing span named after this
 * function.
 */
suspend fun waitForWorkspacePublishingData(): WorkspacePublishingDataEntity {
  return spannedScope("waitForWorkspacePublishingData") {
    waitForNotNull(::maybeWorkspacePublishingData)
  }
}

suspend fun waitForCurrentWorkspace(): WorkspaceEntity {
  return waitForNotNull { currentWorkspace() }
}
