package fleet.marine.workspace

import fleet.api.exec.Line
import fleet.api.exec.LineShellMarker
import fleet.api.exec.ShellMarker

/**
 * Marks the line as the start of a shell prompt (a prompt marker at its first column), or drops that mark.
 */
internal fun Line.copy(atPromptStart: Boolean): Line {
  val promptStart = LineShellMarker(0, ShellMarker.PROMPT)
  val others = markers.filter { it != promptStart }
  return copy(markers = if (atPromptStart) listOf(promptStart) + others else others)
}
