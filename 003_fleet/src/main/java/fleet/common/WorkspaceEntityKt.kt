/*
 * Creates, looks up and waits for the workspace entity and its companion entities (id, public key,
 * direct address, publishing data, smart mode initiation type) in the entity store, and derives a
 * display name from a ship state. initWorkspaceEntity is the setup path: it makes sure a host
 * entity exists, reuses an existing workspace or creates one through shared, attaches id and
 * publishing entities, and checks that the host matches. The lookup functions read the workspace
 * through singleOrNull or through attribute lookups, and the wait functions suspend until those
 * lookups give a non-null result.
 */
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.Os
import fleet.api.WorkspaceId
import fleet.api.separator
import fleet.common.topology.HostEntity
import fleet.common.topology.host
import fleet.dock.api.ShipState
import fleet.dock.connectors.directories
import fleet.dock.connectors.openFiles
import fleet.dock.connectors.os
import fleet.dock.connectors.scratchNames
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.jwt.PublicKey
import fleet.tracing.spannedScope

@Deprecated("HostEntity is deprecated, use workspaceHostId", ReplaceWith("workspaceHostId"))
val WorkspaceEntity.hostOrDie: HostEntity get() = host(workspaceHostId)

/**
 * Null when no WorkspacePublicKey entity points at this workspace.
 */
val WorkspaceEntity.publicKey: PublicKey? get() = entity(WorkspacePublicKey.workspaceAttr, this)?.publicKey

/**
 * Throws through !! when no WorkspaceIdEntity is linked to this workspace, so it can only be read
 * after initWorkspaceEntity has attached one.
 */
val WorkspaceEntity.workspaceId: WorkspaceId
  get() = entity(WorkspaceIdEntity.WorkspaceAttr, this)!!.workspaceId

val WorkspaceEntity.directAccessAddress: WorkspaceAddress?
  get() {
    // Null when no direct address entity exists; otherwise its ip and port are copied into a new
    // WorkspaceAddress.
    val ip = entity(WorkspaceDirectAddress.workspaceAttr, this) ?: return null
    return WorkspaceAddress(ip.ip, ip.port)
  }

fun ChangeScope.initWorkspaceEntity(name: String?, workspaceId: WorkspaceId, workspaceHostId: HostId, lobbyAddress: LobbyAddress): WorkspaceEntity {
  // The host entity is written in default part 2, while a new workspace goes through shared below.
  withDefaultPart(2) {
    hostEntityFor(workspaceHostId)
  }

  // An existing workspace is reused, so the name and host id arguments only go into a newly
  // created one; the host check further down then compares the stored host with the argument after
  // the id and publishing entities have been written.
  val workspace = WorkspaceEntity.singleOrNull()
                  ?: shared {
                    newWorkspaceEntity(name, workspaceHostId)
                  }

  withDefaultPart(2) {
    newWorkspaceIdEntity(workspace, workspaceId)
  }

  withDefaultPart(2) {
    newPublishingDataEntity(workspace, lobbyAddress)
  }

  set(workspace, WorkspaceEntity.nameAttr, name)

  // A reused workspace bound to a different host fails here with IllegalArgumentException.
  require(workspace.workspaceHostId == workspaceHostId) {
    "Cannot restore old workspace on the new host [${workspace.workspaceHostId} != $workspaceHostId]"
  }

  return workspace
}

/**
 * Looks up the host by its id attribute first, so calling this again with the same id returns the
 * existing entity instead of creating a second one.
 */
private fun ChangeScope.hostEntityFor(hostId: HostId): HostEntity =
  entity(HostEntity.hostIdAttr, hostId) ?: new(HostEntity) {
    it[HostEntity.hostIdAttr] = hostId
    it[HostEntity.labelAttr] = "workspace host"
    it[Durable.storageKeyAttr] = workspaceDbStorageKey
  }

private fun SharedChangeScope.newWorkspaceEntity(name: String?, workspaceHostId: HostId): WorkspaceEntity =
  new(WorkspaceEntity) {
    it[WorkspaceEntity.nameAttr] = name
    it[WorkspaceEntity.workspaceHostIdAttr] = workspaceHostId
    it[Durable.storageKeyAttr] = workspaceDbStorageKey
  }

private fun ChangeScope.newWorkspaceIdEntity(workspace: WorkspaceEntity, workspaceId: WorkspaceId): WorkspaceIdEntity =
  new(WorkspaceIdEntity) {
    it[WorkspaceIdEntity.workspaceAttr] = workspace
    it[WorkspaceIdEntity.workspaceIdAttr] = workspaceId
  }

private fun ChangeScope.newPublishingDataEntity(workspace: WorkspaceEntity, lobbyAddress: LobbyAddress)
  : WorkspacePublishingDataEntity {
  return new(WorkspacePublishingDataEntity) {
    it[WorkspacePublishingDataEntity.workspaceAttr] = workspace
    it[WorkspacePublishingDataEntity.lobbyAddressAttr] = lobbyAddress
    it[WorkspacePublishingDataEntity.publishedAttr] = null
  }
}

/**
 * Updates the workspace's existing entity in place when there is one, and only otherwise creates
 * one in part 2, so this function never adds a second entity for the same workspace.
 */
internal fun ChangeScope.setSmartModeInitiationType(ws: WorkspaceEntity, initType: SmartModeInitiationReason) {
  entity(SmartModeInitiationTypeEntity.workspaceAttr, ws)?.let { entity ->
    set(entity, SmartModeInitiationTypeEntity.smartModeInitiationTypeAttr, initType)
  } ?: run {
    withDefaultPart(2) {
      new(SmartModeInitiationTypeEntity) {
        it[SmartModeInitiationTypeEntity.workspaceAttr] = ws
        it[SmartModeInitiationTypeEntity.smartModeInitiationTypeAttr] = initType
      }
    }
  }
}

/**
 * Creates a new address entity on every call without checking for one already linked to the
 * workspace.
 */
fun ChangeScope.initDirectAccessAddress(workspace: WorkspaceEntity, ip: String, port: Int) {
  withDefaultPart(2) {
    new(WorkspaceDirectAddress) {
      it[WorkspaceDirectAddress.ipAttr] = ip
      it[WorkspaceDirectAddress.portAttr] = port
      it[WorkspaceDirectAddress.workspaceAttr] = workspace
    }
  }
}

fun maybeWorkspacePublishingData(): WorkspacePublishingDataEntity? = WorkspacePublishingDataEntity.singleOrNull()

/**
 * Resolves through the id attribute; null when no WorkspaceIdEntity holds this id.
 */
fun workspace(workspaceId: WorkspaceId): WorkspaceEntity? {
  return entity(WorkspaceIdEntity.workspaceIdAttr, workspaceId)?.workspace
}

/**
 * Throws NullPointerException when currentWorkspace returns null.
 */
fun currentWorkspaceOrDie(): WorkspaceEntity {
  return currentWorkspace()!!
}

fun currentWorkspace(): WorkspaceEntity? {
  return WorkspaceEntity.singleOrNull()
}

suspend fun waitForWorkspacePublishingData(): WorkspacePublishingDataEntity =
  spannedScope("waitForWorkspacePublishingData") {
    waitForNotNull(::maybeWorkspacePublishingData)
  }

suspend fun waitForCurrentWorkspace(): WorkspaceEntity? {
  return waitForNotNull(::currentWorkspace)
}

// predefined name section
fun ShipState.predefinedName(): String {
  // A null os skips the lookup, and a name Os.valueOf does not accept throws inside runCatching;
  // both cases fall back to the local separator.
  val separator = runCatching {
    os?.let { os -> Os.valueOf(os).separator }
  }.getOrNull() ?: Os.local().separator
  // Directory names win; open files and scratch names are used only when there are no directories,
  // and the literal is the last fallback.
  return directoryNames(this, separator)
         ?: openFileNames(this, separator)
         ?: "Untitled workspace"
}

/**
 * Sorts by full path, then keeps the last segment: ["/b/proj", "/a/zeta"] becomes "zeta, proj".
 */
private fun directoryNames(state: ShipState, separator: Char): String? =
  state.directories.takeIf { it.isNotEmpty() }?.sorted()?.joinToString(", ") {
    it.split(separator).last()
  }

/**
 * File names come first, then scratch names, unsorted; the second split also trims scratch names
 * that contain the separator, e.g. ["/x/a.kt"] plus ["s1"] gives "a.kt, s1".
 */
private fun openFileNames(state: ShipState, separator: Char): String? =
  (state.openFiles.map { it.split(separator).last() } + state.scratchNames)
    .takeIf { it.isNotEmpty() }?.joinToString(", ") {
      it.split(separator).last()
    }
