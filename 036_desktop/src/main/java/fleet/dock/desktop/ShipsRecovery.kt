package fleet.dock.desktop

/**
 * Declares a single operation for saving ships' state.
 */
interface ShipsRecovery {
  fun saveState()
}
