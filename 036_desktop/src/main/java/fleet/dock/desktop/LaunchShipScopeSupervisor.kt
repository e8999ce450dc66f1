/*
 * Publishes the ship scope and recent ships through their CompletableDeferreds, then runs the
 * desktop closure under withSupervisor with the remaining arguments.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.impl.RunMode
import fleet.util.async.withSupervisor
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal suspend fun launchShipScopeSupervisor(
  shipScopeDeferred: CompletableDeferred<ShipScope>,
  shipScope: ShipScope,
  recentShipsDeferred: CompletableDeferred<RecentShips>,
  recentShips: RecentShips,
  anonymizedMachineIdGenerator: KFunction<String>,
  regionUrlMapper: suspend (String) -> String,
  dockVersion: String,
  args: Array<String>,
  normalizedArgs: Deferred<Array<String>>,
  runMode: RunMode,
  filesToOpenDeferred: CompletableDeferred<List<String>>,
  protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
  shutdown: DockExit,
) {
  // Both are completed before withSupervisor so waiters can proceed while the supervised work
  // runs. complete returns false and changes nothing if a deferred is already completed or
  // cancelled.
  shipScopeDeferred.complete(shipScope)
  recentShipsDeferred.complete(recentShips)

  // The closure gets the ship scope but neither recentShips nor the two deferreds.
  withSupervisor(
    DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1(
      anonymizedMachineIdGenerator,
      regionUrlMapper,
      shipScope,
      dockVersion,
      args,
      normalizedArgs,
      runMode,
      filesToOpenDeferred,
      protocolHandler,
      shutdown
    )
  )
}
