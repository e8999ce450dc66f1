package fleet.dock.api

/** A ship being launched or running: wait for it, look at it, end it. */
interface ShipHandle {
  /** Waits until the ship is up. */
  suspend fun await(): Ship

  /** The ship if it is up already, else null. */
  fun shipIfCompleted(): Ship?

  /** Ends the ship and waits until it has ended. */
  suspend fun shutdown()

  /** Waits until the ship has ended. */
  suspend fun join()
}
