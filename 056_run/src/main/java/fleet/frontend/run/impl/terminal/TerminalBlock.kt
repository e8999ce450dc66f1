/*
 * Describes one block of terminal output as a character count, paired arrays of marker offsets and
 * marker kinds, and an optional execution state, and recovers the command run in that block.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text
import andel.text.charSequence

import fleet.api.exec.ShellMarker

/**
 * markerStarts[i] is where markers[i] begins, counted from the block start; command relies on both
 * arrays sharing indexes.
 */
data class TerminalBlock(val charCount: Int,
                         val markerStarts: IntArray,
                         val markers: Array<ShellMarker>,
                         val relatedState: ExecutionUnitState?) {

  /**
   * blockOffset is where this block starts in wholeText; a stored finished or in-progress state
   * wins over parsing the text.
   */
  fun command(wholeText: Text, blockOffset: Int): String? {
    when (val relatedState = relatedState) {
      is ExecutionUnitState.ExecutionFinished ->
        return relatedState.command
      is ExecutionUnitState.ExecutionInProgress ->
        return relatedState.command
      else -> {
        val commandMarkerIdx = markers.indexOf(ShellMarker.COMMAND)
        return if (commandMarkerIdx == -1) null
        else {
          val start = markerStarts[commandMarkerIdx]
          // The command runs to the next marker or the block end, e.g. starts [0, 2, 10] with
          // COMMAND second gives chars 2 to 10.
          val end = if (commandMarkerIdx < markers.size - 1) markerStarts[commandMarkerIdx + 1] else charCount
          val commandWithSuffix = wholeText
            .view()
            .charSequence(blockOffset + start.toLong(), blockOffset + end.toLong())
            .takeWhile { it != '\n' }
            .trimEnd()
          // anything after a run of three spaces is not part of the command
          val spacesIdx = commandWithSuffix.indexOf("   ")
          // Only the first line, with trailing blanks trimmed, is kept, so "ls -la   extra" yields
          // "ls -la".
          if (spacesIdx == -1) commandWithSuffix.toString() else commandWithSuffix.subSequence(0, spacesIdx).toString()
        }
      }
    }
  }

  /**
   * Arrays are compared by content, since the generated data-class equality would compare them by
   * reference.
   */
  override fun equals(other: Any?): Boolean =
    this === other || other is TerminalBlock && charCount == other.charCount
    && markerStarts.contentEquals(other.markerStarts)
    && markers.contentEquals(other.markers)
    && relatedState == other.relatedState

  /**
   * Hashes the arrays by content too, keeping it consistent with equals.
   */
  override fun hashCode(): Int {
    var result = charCount
    result = 31 * result + markerStarts.contentHashCode()
    result = 31 * result + markers.contentHashCode()
    result = 31 * result + (relatedState?.hashCode() ?: 0)
    return result
  }

}
