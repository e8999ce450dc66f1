package fleet.supervisor.api

import elnovia.model.UniqueDataKey

/** Keys the welcome screen puts into the UI data context for its actions. */
object WelcomeScreenDataKeys {
  /** Present in the supervisor ship's windows only. */
  val isSupervisorShip: UniqueDataKey<Unit> = UniqueDataKey("fleet.supervisor/is-supervisor-ship")

  /** The host whose detail pane has the focus. */
  val shipHost: UniqueDataKey<ShipHostEntity> = UniqueDataKey("fleet.supervisor/ship-host")
}
