package fleet.reporting.fahrplan.ui

import kotlin.time.Duration

/** Text of the times shown in a node's details, in the largest unit that counts more than one. */
internal object NodeDetailFormat {
  fun formatDuration(duration: Duration): String =
    when {
      duration.inWholeMilliseconds > 1 -> "${duration.inWholeMilliseconds}ms"
      duration.inWholeMicroseconds > 1 -> "${duration.inWholeMicroseconds}μs"
      else -> "${duration.inWholeNanoseconds}ns"
    }
}
