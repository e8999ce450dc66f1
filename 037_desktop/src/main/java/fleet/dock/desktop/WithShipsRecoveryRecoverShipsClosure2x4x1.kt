/*
 * Restores one ship on startup. It builds parameters that mark the start as a restore, carrying
 * the current args, then suspends until recovery finishes. Any failure is logged and the welcome
 * screen opens instead.
 */
package fleet.dock.desktop

import fleet.dock.api.RecentShipInfo
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.launchWelcomeScreen
import fleet.dock.connectors.recoverShip
import fleet.dock.connectors.withArgs
import fleet.dock.connectors.withStartReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

internal class WithShipsRecoveryRecoverShipsClosure2x4x1(
    private val shipScope: ShipScope,
    private val shipId: ShipId,
    private val shipInfo: RecentShipInfo,
    private val currentArgs: List<String>,
    private val defaultShipDescriptor: ShipDescriptor,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(spannedScope: CoroutineScope) {
    runCatching {
      val params = TransientShipParameters.empty()
          .withStartReason(LocalWorkspaceParams.ShipStartReason.Restore)
          .withArgs(currentArgs)
      // Awaiting here keeps errors raised during recovery inside runCatching, so they reach the
      // fallback below.
      shipScope.recoverShip(shipId, shipInfo, params, defaultShipDescriptor).await()
    }.onFailure {
      // a cancelled scope rethrows here instead of falling back to the welcome screen
      if (it is CancellationException) {
        // While the scope is still active this returns normally, so a cancellation raised only by
        // the recovery is logged and falls back like any other error.
        spannedScope.coroutineContext.ensureActive()
      }
      WithShipsRecovery.logger.error(it) { "Failed to recover ship" }
      // The fallback reuses the same default descriptor that was passed to recoverShip.
      launchWelcomeScreen(shipScope, defaultShipDescriptor)
    }
  }
}
