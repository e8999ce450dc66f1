/*
 * Keeps the database's RecentWorkspace entities in step with the dock's recent and running ships,
 * and gives each entity actions to open or forget its ship. recentWorkspaceDefinitions builds a
 * LoadWorkspacesChange and runs it on the current ChangeScope. invoke creates or updates one
 * entity per recent ship that carries a workspace id, then deletes every entity whose workspace is
 * not running or persistent. The open action stored on each entity calls openWorkspace, which
 * either focuses the running frontend or recovers the ship, possibly reusing the window the
 * request came from.
 */
package fleet.frontend.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.WorkspaceId
import fleet.common.predefinedName
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.awaitFrontend
import fleet.dock.connectors.empty
import fleet.dock.connectors.focus
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.getDirectories
import fleet.dock.connectors.getHiddenFromSystemDock
import fleet.dock.connectors.getLastLoadedTime
import fleet.dock.connectors.getName
import fleet.dock.connectors.getOpenFiles
import fleet.dock.connectors.getScratchNames
import fleet.dock.connectors.getSupervisedShipParams
import fleet.dock.connectors.getWorkspaceId
import fleet.dock.connectors.isPersistent
import fleet.dock.connectors.recoverShip
import fleet.dock.connectors.supervisorShipId
import fleet.dock.connectors.withStartReason
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.closeFrontend
import fleet.frontend.isSupervisor
import fleet.frontend.isWorkspaceWithoutRoots
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.deleteWindow
import fleet.frontend.layout.tryMarkWindowReused
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import fleet.util.async.catching

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.currentCoroutineContext

/**
 * The lambdas stored on entities capture values computed from these maps at load time, so a later
 * open uses the running flag and ship info from this snapshot.
 */
private class LoadWorkspacesChange(val recentWorkspaces: Map<ShipId, RecentShipInfo>,
                                   val runningWorkspaces: Map<ShipId, RunningShipInfo>,
                                   val shipScope: ShipScope,
                                   val pluginScope: PluginScope,
                                   val recentShips: RecentShips) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Decides which workspaces survive the final sweep. A ship counts if it appears in
    // runningWorkspaces or its state is persistent, and the supervisor ship never counts.
    val runningOrPersistent =
      recentWorkspaces
        .filter { (shipId, shipInfo) ->
          val runningOrPersistent = runningWorkspaces.containsKey(shipId) || shipInfo.shipState.isPersistent
          val isSupervisor = shipId == supervisorShipId
          runningOrPersistent && !isSupervisor
        }

    // Ships whose state yields no workspace id get no entity at all.
    recentWorkspaces.forEach { (shipId, shipInfo) ->
      getWorkspaceId(shipInfo.shipState)?.let {
        val id = WorkspaceId.fromString(it)
        // Falls back to open files only when the directory list is empty. Sorting keeps locations
        // independent of the order the state returns them, so [b, a] and [a, b] both store [a, b].
        val directories = getDirectories(shipInfo.shipState).takeUnless { it.isEmpty() }
                          ?: getOpenFiles(shipInfo.shipState)
        val locations = directories.toList().sorted()
        val scratchNames = getScratchNames(shipInfo.shipState).toList()
        val originalName = shipInfo.shipState.predefinedName()
        val name = getName(shipInfo.shipState)
        // Matching is by workspace id, not ship id, so a recent ship with an already known
        // workspace id updates that entity instead of adding another.
        val existentEntity = entityOnNonUniqueAttribute(RecentWorkspace.workspaceIdAttr, id)
        // Supervisor-type ships without supervised params are neither created nor refreshed here.
        if (shipInfo.shipType == SupervisorShipParams.type &&
            getSupervisedShipParams(shipInfo.shipState) == null) {
          return@forEach
        }
        val remoteStatus = workspaceRemoteStatus(shipInfo)
        val isRunning = runningWorkspaces.containsKey(shipId)
        // The update branch rewrites every attribute except workspaceIdAttr, which already equals
        // id. The creation branch sets the same attributes plus the id, so a new attribute must be
        // added to both.
        existentEntity
          ?.let { entity ->
            changeScope.run {
              set((entity as RecentWorkspace), RecentWorkspace.nameAttr, name)
              set(entity, RecentWorkspace.originalNameAttr, originalName)
              set(entity, RecentWorkspace.locationsAttr, locations)
              set(entity, RecentWorkspace.scratchNamesAttr, scratchNames)
              set(entity, RecentWorkspace.openAttr) { params ->
                openWorkspace(isRunning, shipScope, id, shipId, shipInfo, remoteStatus, pluginScope, params)
              }
              set(entity, RecentWorkspace.loadedDateAttr, getLastLoadedTime(shipInfo.shipState))
              set(entity, RecentWorkspace.onDeleteAttr) { deleteRecentShip(recentShips, shipId) }
              set(entity, RecentWorkspace.runningAttr, isRunning)
              set(entity, RecentWorkspace.remoteStatusAttr, remoteStatus)
              set(entity, RecentWorkspace.hiddenFromSystemDockAttr, getHiddenFromSystemDock(shipInfo.shipState))
              set(entity, RecentWorkspace.shipIdAttr, shipId)
            }
          } ?: run {
            changeScope.new(RecentWorkspace) {
              it.set(RecentWorkspace.nameAttr, name)
              it.set(RecentWorkspace.originalNameAttr, originalName)
              it.set(RecentWorkspace.locationsAttr, locations)
              it.set(RecentWorkspace.scratchNamesAttr, scratchNames)
              it.set(RecentWorkspace.workspaceIdAttr, id)
              it.set(RecentWorkspace.loadedDateAttr, getLastLoadedTime(shipInfo.shipState))
              it.set(RecentWorkspace.openAttr) { params ->
                openWorkspace(isRunning, shipScope, id, shipId, shipInfo, remoteStatus, pluginScope, params)
              }
              it.set(RecentWorkspace.onDeleteAttr) { deleteRecentShip(recentShips, shipId) }
              it.set(RecentWorkspace.runningAttr, isRunning)
              it.set(RecentWorkspace.remoteStatusAttr, remoteStatus)
              it.set(RecentWorkspace.hiddenFromSystemDockAttr, getHiddenFromSystemDock(shipInfo.shipState))
              it.set(RecentWorkspace.shipIdAttr, shipId)
            }
          }
      }
    }

    // Ids of the workspaces kept by the filter above; entries whose state gives no workspace id
    // drop out.
    val aliveWorkspaceIds = runningOrPersistent
      .values
      .mapNotNull { shipInfo -> getWorkspaceId(shipInfo.shipState)?.let { WorkspaceId.fromString(it) } }
      .toSet()

    // This sweep runs after the upsert loop. Entities just written for ships outside
    // runningOrPersistent, including the supervisor ship, are deleted again within this same
    // change. Entities whose ship is no longer in recentWorkspaces are deleted as well.
    RecentWorkspace.all().run {
      forEach { workspace ->
        if (!aliveWorkspaceIds.contains(workspace.workspaceId)) {
          changeScope.delete(workspace)
        }
      }
    }
  }

  companion object {

    // Focuses a running workspace, otherwise recovers its ship, reusing the requesting window where possible
    suspend fun openWorkspace(running: Boolean,
                              shipScope: ShipScope,
                              workspaceId: WorkspaceId,
                              shipId: ShipId,
                              shipInfo: RecentShipInfo,
                              recentWorkspaceWithRemoteStatus: WorkspaceRemoteStatus?,
                              pluginScope: PluginScope,
                              params: OpenWorkspaceParams
    ) {
      // For a running ship, the only action is to focus its frontend if awaitFrontend finds one.
      if (running) {
        awaitFrontend(shipScope, UID.fromString(shipId.id))?.let { focus(it) }
      }
      else {
        // A window is offered for reuse only when the request came from one and the current
        // frontend has no roots or is the supervisor. For a supervised remote workspace opened
        // from the supervisor, the window id is passed through as is. Otherwise the result of
        // tryMarkWindowReused becomes reuseWindowId.
        val reuseWindowId =
          params.requestedFromWindow?.takeIf { isWorkspaceWithoutRoots() || isSupervisor() }
            ?.let { currentWindowId -> if (recentWorkspaceWithRemoteStatus?.supervisedShipParams != null && isSupervisor()) currentWindowId else tryMarkWindowReused(currentWindowId) }

        val transientShipParameters =
          withWindowIdToReuse(
            withStartReason(TransientShipParameters.empty(), LocalWorkspaceParams.ShipStartReason.UserAction),
            reuseWindowId
          )

        val recoverShipResult: Deferred<ShipHandle> = recoverShip(shipScope,
                                                                  shipId,
                                                                  shipInfo,
                                                                  transientShipParameters,
                                                                  getDefaultShipDescriptor(currentCoroutineContext()))

        // Only a window-initiated open waits for the recovery and then for the handle it yields.
        // If either fails, the window's expectingToBeReused flag is cleared and the failure is
        // rethrown, which skips the closing steps below.
        if (params.requestedFromWindow != null) {
          catching { recoverShipResult.await().await() }
            .onFailure { exception ->
              change {
                reuseWindowId?.let { lookupOne(WindowEntity::id, it) }?.expectingToBeReused = false
              }
              throw exception
            }
        }

        // After recovery, a root-less frontend closes itself. The supervisor instead deletes the
        // reused window, but only while that window is still marked as expecting reuse, and it
        // waits for that saga to finish.
        if (isWorkspaceWithoutRoots()) {
          closeFrontend()
        }
        else if (isSupervisor()) {
          reuseWindowId?.let {
            lookupOne(WindowEntity::id, it)?.run { takeIf { it.expectingToBeReused } }?.let { windowEntity ->
              saga(pluginScope, windowEntity) {
                deleteWindow(windowEntity)
              }.await()
            }
          }
        }

        // getCompleted throws when the deferred has not finished, which can happen when no window
        // requested the open and nothing awaited it. In that case catching turns the failure into
        // null and the focus is skipped.
        val recoveredShip = catching { recoverShipResult.getCompleted() }.getOrNull()
        recoveredShip?.shipIfCompleted()?.perform("focus")
      }
    }

    /**
     * Maps the ship's entry in RecentShips to null; each entity's onDelete action calls this with
     * the ship id captured at load time.
     */
    fun deleteRecentShip(recentShips: RecentShips, shipId: ShipId) {
      recentShips.update(shipId) { null }
    }
  }
}

/**
 * Brings the recent workspace entities in line with the recent and the running ships.
 */
internal fun ChangeScope.recentWorkspaceDefinitions(
  recentWorkspaces: Map<ShipId, RecentShipInfo>,
  runningWorkspaces: Map<ShipId, RunningShipInfo>,
  shipScope: ShipScope,
  pluginScope: PluginScope,
  recentShips: RecentShips,
) {
  // The change is applied directly to the receiver scope, so its creations and deletions happen
  // inside the caller's transaction.
  LoadWorkspacesChange(recentWorkspaces, runningWorkspaces, shipScope, pluginScope, recentShips).invoke(this)
}
