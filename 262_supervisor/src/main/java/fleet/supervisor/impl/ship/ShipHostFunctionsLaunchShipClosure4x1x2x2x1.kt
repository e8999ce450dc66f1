package fleet.supervisor.impl.ship

import fleet.dock.api.ShipHandle
import fleet.util.async.Handle

internal class ShipHostFunctionsLaunchShipClosure4x1x2x2x1(private val handle: Handle<ShipHandle>) : () -> Unit {
  override fun invoke() {
    handle.scheduleShutdown()
    // Do not cancel job if ship has completed
    if (!handle.value.isCompleted) {
      handle.job.cancel()
    }
  }
}
