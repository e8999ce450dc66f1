/*
 * Runs a caller's body inside a traced scope and hands it a coroutine context that combines three
 * ship handlers: one for unverified ships, one for expired ships and one for incompatible ones.
 * The expired and incompatible handlers follow the same path. Each rebuilds the default local
 * descriptor, waits for the shared ship scope, gets the supervisor ship from it, and passes the
 * problem on, waiting for the result. The ship scope deferred is awaited only when a handler
 * actually fires.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.connectors.LaunchShipProblems
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.supervisorShip
import fleet.dock.connectors.supervisorShipId
import fleet.dock.impl.ExpiredShipHandler
import fleet.dock.impl.ShipCompatibilityHandler
import fleet.tracing.spannedScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

suspend fun <T> supervisorShipApiContext(
  shipScopeDeferred: Deferred<out ShipScope>,
  localStorage: LocalStorage,
  dockApiVersion: String?,
  dockPaths: DockPaths,
  shipAutoUpdateEnabled: Boolean,
  body: suspend CoroutineScope.(CoroutineContext) -> T,
): T {
  return spannedScope("supervisorShipApiContext") {
    val unverifiedShipHandler = SupervisorUnverifiedShipHandler(
      localStorage, dockApiVersion, dockPaths, shipAutoUpdateEnabled, shipScopeDeferred
    )
    val expiredShipHandler = object : ExpiredShipHandler() {
      override suspend fun handleExpiredShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor) {
        val localDescriptor = getDefaultShipDescriptor(localStorage, dockApiVersion, dockPaths, shipAutoUpdateEnabled)
        val shipScope = shipScopeDeferred.await()
        // The finally block still runs if the supervisor cannot be obtained or its problem
        // handling throws, so the shutdown check happens on failure too.
        try {
          val ship = shipScope.supervisorShip(descriptor = localDescriptor, firstStart = false)
          ship.handleLaunchShipProblem(LaunchShipProblems.expired, shipId, shipDescriptor).await()
        }
        finally {
          // stop the supervisor when it is the only ship left running
          if (shipScope.ships.value.size == 1) {
            shipScope.ships.value[supervisorShipId]?.handle?.shutdown()
          }
        }
      }
    }
    val compatibilityHandler = object : ShipCompatibilityHandler() {
      override suspend fun handleIncompatibleShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor, currentApiVersion: String) {
        val localDescriptor = getDefaultShipDescriptor(localStorage, dockApiVersion, dockPaths, shipAutoUpdateEnabled)
        val scope = shipScopeDeferred.await()
        val ship = scope.supervisorShip(localDescriptor, firstStart = false)
        // The current API version is sent as an extra entry. Unlike the expired path, nothing
        // shuts the supervisor down afterwards.
        ship.handleLaunchShipProblem(
          LaunchShipProblems.incompatible,
          shipId,
          shipDescriptor,
          mapOf("currentApiVersion" to currentApiVersion)
        ).await()
      }
    }

    // Combining the handlers with + keeps all three in one context.
    val context = unverifiedShipHandler + expiredShipHandler + compatibilityHandler
    // The body receives this context as an argument but does not run in it, so the body must
    // install it itself.
    coroutineScope {
      body(context)
    }
  }
}
