/*
 * Implements a suspend function on a CoroutineScope: it enters a workspace logging context keyed
 * by the ship's id, then runs FsdServerShipLauncherWithShipClosure3x1, built from the remaining
 * constructor values, as the withContext block.
 */
package fleet.ship

import fleet.api.HostId
import fleet.dock.api.Ship
import fleet.dock.api.ShipId
import fleet.dock.connectors.FsdServerParams
import fleet.rpc.core.Serialization
import fleet.util.logging.slf4j.FleetMDC

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the ship setup and [body] inside the FSD server logging context of [shipId].
 */
internal class FsdServerShipLauncherWithShipClosure3(
  private val shipId: ShipId,
  private val serialization: Serialization,
  private val shipParams: FsdServerParams,
  private val localFsd: LocalFsd,
  private val myHostId: HostId,
  private val body: suspend CoroutineScope.(ship: Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  /**
   * withContext suspends until the block and any coroutines it launches finish, so invoke returns
   * only after that work ends.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // The MDC element tags log records made inside the block with the ship id under the FSD_SERVER
    // label, and shipId itself is not passed on to the block.
    withContext(
      FleetMDC.forWorkspace(shipId.id, "FSD_SERVER"),
      FsdServerShipLauncherWithShipClosure3x1(serialization, shipParams, localFsd, myHostId, body),
    )
  }
}
