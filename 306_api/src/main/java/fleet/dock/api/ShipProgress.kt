package fleet.dock.api

/** What a ship launch is doing now, shown to the user while it runs. */
sealed interface ShipProgress {
  data class Progress(val text: String) : ShipProgress
  data class Failed(val text: String) : ShipProgress
  data object Done : ShipProgress
}

/** Receives the progress of a ship launch. */
fun interface ShipProgressReporting {
  fun report(progress: ShipProgress)
}
