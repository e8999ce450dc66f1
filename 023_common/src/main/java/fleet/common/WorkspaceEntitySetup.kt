/*
 * Creates or restores the workspace's database entities and derives a default workspace name from
 * a ship state. initWorkspaceEntity ensures a host entity, reuses or creates the single workspace
 * entity, attaches new id and publishing records, then checks that the host matches.
 * predefinedName picks a path separator, then tries directory names, then file names, then a fixed
 * title.
 */
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.Os
import fleet.api.WorkspaceId
import fleet.api.separator
import fleet.common.topology.HostEntity
import fleet.rpc.relay.LobbyAddress
import fleet.dock.api.ShipState
import fleet.dock.connectors.getDirectories
import fleet.dock.connectors.getOpenFiles
import fleet.dock.connectors.getOs
import fleet.dock.connectors.getScratchNames
import fleet.kernel.Durable
import fleet.kernel.newShared
import fleet.kernel.shared
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerWorkspaceEntities() {
  register(WorkspaceEntity)
}

fun ChangeScope.initWorkspaceEntity(
  name: String?,
  workspaceId: WorkspaceId,
  workspaceHostId: HostId,
  lobbyAddress: String
): WorkspaceEntity {
  withDefaultPart(2) {
    // The host entity is looked up by its id and created only when none exists, so repeated calls
    // don't duplicate it.
    HostEntity.hostIdAttr.entity(workspaceHostId) ?: new(HostEntity) {
      it[HostEntity.hostIdAttr] = workspaceHostId
      it[HostEntity.labelAttr] = "workspace host"
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }
  // An existing workspace entity is reused, so a restored workspace may carry a different host,
  // which the require below rejects.
  val workspaceEntity = WorkspaceEntity.singleOrNull() ?: shared {
    new(WorkspaceEntity) {
      it[WorkspaceEntity.nameAttr] = name
      it[WorkspaceEntity.workspaceHostIdAttr] = workspaceHostId
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }

  newShared(WorkspaceIdEntity::class) {
    workspace = workspaceEntity; this.workspaceId = workspaceId
  }

  newShared(WorkspacePublishingDataEntity::class) {
    workspace = workspaceEntity
    this.lobbyAddress = LobbyAddress(lobbyAddress)
    published = null
  }

  // The name is overwritten even on a reused entity.
  workspaceEntity[WorkspaceEntity.nameAttr] = name
  require(workspaceEntity.workspaceHostId == workspaceHostId) {
    "Cannot restore old workspace on the new host [${workspaceEntity.workspaceHostId} != $workspaceHostId]"
  }

  return workspaceEntity
}

fun ShipState.predefinedName(): String {
  // If the OS string matches no Os constant, valueOf throws; that is caught and the local
  // separator is used.
  val separator = try {
    getOs()?.run { Os.valueOf(this).separator }
  } catch (_: Throwable) {
    null
  } ?: Os.local().separator
  return directoryName(separator) ?: filesName(separator) ?: "Untitled workspace"
}

/**
 * Each directory is reduced to its last segment after sorting, so "/b/proj" and "/a/app" give
 * "app, proj".
 */
private fun ShipState.directoryName(separator: Char): String? = getDirectories().takeIf { it.isNotEmpty() }?.sorted()?.joinToString(
  transform = { it.split(separator).last() },
)

private fun ShipState.filesName(separator: Char): String? {
  return (getOpenFiles().map { it.split(separator).last() } + getScratchNames()).takeIf { it.isNotEmpty() }?.joinToString(separator = ", ") { it.split(separator).last() }
}
