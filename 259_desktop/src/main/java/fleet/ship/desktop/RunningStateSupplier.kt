/*
 * Supplies runningState for a persistShip flag that is fixed at construction.
 */
package fleet.ship.desktop

import fleet.dock.api.ShipState

internal class RunningStateSupplier(private val persistShip: Boolean) : () -> ShipState {
  override fun invoke(): ShipState {
    return runningState(persistShip)
  }
}
