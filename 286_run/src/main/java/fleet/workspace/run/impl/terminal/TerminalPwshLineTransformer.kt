package fleet.workspace.run.impl.terminal

import fleet.api.exec.Line
import fleet.api.exec.LineShellMarker
import fleet.api.exec.ShellMarker
import fleet.util.drop
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

// PowerShell-specific line transformer
data class TerminalPwshLineTransformer(
  val isWaitForCommand: Boolean = false,
  val isLastWrapped: Boolean = false,
  val markersQueue: PersistentList<PersistentList<LineShellMarker>> = persistentListOf(),
  val columnShift: Int = 0,
  val screenWidth: Int = 80
) {

  /**
   * Returns the next state with the line, or with null when the line is a marker or command line
   * that gets consumed and not shown.
   */
  fun transform(line: Line): Pair<TerminalPwshLineTransformer, Line?> {
    val lineText = line.text()

    // Phase 1: Try to consume marker line (PROMPT or OUTPUT)
    val (stateAfterMarker, isConsumed) = consumeMarkerLine(lineText)
    if (isConsumed) return stateAfterMarker to null

    // Phase 2: If waiting for COMMAND, try to consume it
    val (stateAfterCommand, isCommandConsumed) = if (stateAfterMarker.isWaitForCommand) {
      stateAfterMarker.consumeCommandToken(lineText)
    } else {
      stateAfterMarker to false
    }
    if (isCommandConsumed) return stateAfterCommand to null

    // Phase 3: Apply queued markers to line
    return stateAfterCommand.tryApplyMarkers(line, lineText)
  }

  // Phase 1: Detect PROMPT/OUTPUT markers
  private fun consumeMarkerLine(line: CharSequence): Pair<TerminalPwshLineTransformer, Boolean> {
    return when {
      line.startsWith(PROMPT_MARKER) -> {
        // Command prompt detected
        val nextState = copy(
          isWaitForCommand = true,
          isLastWrapped = false,
          markersQueue = persistentListOf(persistentListOf(LineShellMarker(column = 0, marker = ShellMarker.PROMPT))),
          columnShift = PROMPT_MARKER.length
        )
        // Try to consume command on the same line
        val afterCommand = nextState.consumeCommandToken(line.subSequence(PROMPT_MARKER.length, line.length)).first
        afterCommand to true
      }
      line.startsWith(OUTPUT_MARKER) -> {
        // Command output started (skip the marker line)
        val nextState = copy(
          isWaitForCommand = false,
          isLastWrapped = false,
          markersQueue = persistentListOf(persistentListOf(LineShellMarker(column = 0, marker = ShellMarker.OUTPUT))),
          columnShift = 0
        )
        nextState to true
      }
      else -> this to false
    }
  }

  // Phase 2: Detect COMMAND marker followed by the prompt line count
  private fun consumeCommandToken(line: CharSequence): Pair<TerminalPwshLineTransformer, Boolean> {
    // Leading whitespace sets where the COMMAND marker goes. E.g. two spaces then a digit, with
    // the shift equal to the marker length, gives column 2.
    val firstNonSpace = line.indexOfFirst { !it.isWhitespace() }

    return when {
      // Stays waiting for the command, and adds this line's width to the shift so the column stays
      // right across lines.
      firstNonSpace == -1 -> {
        // All whitespace - skip and continue
        copy(columnShift = columnShift + line.length) to false
      }
      // Waiting ends, but the queued markers are kept.
      !line[firstNonSpace].isDigit() -> {
        // Not a command marker - reset state
        TerminalPwshLineTransformer(
          isWaitForCommand = false,
          isLastWrapped = false,
          markersQueue = markersQueue,
          columnShift = 0,
          screenWidth = screenWidth
        ) to false
      }
      else -> {
        val marker = LineShellMarker(
          column = firstNonSpace + columnShift - PROMPT_MARKER.length,
          marker = ShellMarker.COMMAND
        )

        // Ensure markers queue has enough slots
        val queueSize = line[firstNonSpace] - '0'
        val updatedQueue = markersQueue.run {
          buildList<PersistentList<LineShellMarker>> {
            // Pads the queue to that many entries. It never shrinks: a negative count adds
            // nothing.
            repeat(queueSize - markersQueue.size) { add(persistentListOf()) }
          }.fold(this) { acc, item -> acc.add(item) }
        }

        // Add COMMAND marker to the last queue entry
        copy(
          isWaitForCommand = false,
          isLastWrapped = false,
          columnShift = 0,
          markersQueue = updatedQueue.run {
            set(updatedQueue.lastIndex, updatedQueue[updatedQueue.lastIndex].add(marker))
          }
        ) to true
      }
    }
  }

  // Phase 3: Apply queued markers to line content
  private fun tryApplyMarkers(line: Line, lineText: CharSequence): Pair<TerminalPwshLineTransformer, Line> {
    // Each queue entry holds the markers for one logical line, which may span several wrapped
    // rows.
    val markers = markersQueue.firstOrNull() ?: emptyList()

    return when {
      // No markers queued
      markers.isEmpty() -> {
        // A wrapped row keeps the empty entry for the rows still to come. Only the row that ends
        // the line drops it.
        if (line.isWrapped) {
          this to line
        } else {
          copy(markersQueue = markersQueue.drop(1)) to line
        }
      }

      // Leave blank lines untouched unless an OUTPUT marker is pending
      !isLastWrapped && lineText.isBlank() && markers.none { it.marker == ShellMarker.OUTPUT } -> {
        this to line
      }

      // Handle wrapped lines (line continues on next row)
      line.isWrapped -> {
        // Markers past this row move on to the next row. E.g. column 100 on an 80-char row becomes
        // column 20.
        val wrappable = markers.takeWhile { it.column < lineText.length }
        val remaining = markers.drop(wrappable.size).map { it.copy(column = it.column - lineText.length) }

        copy(
          isWaitForCommand = false,
          isLastWrapped = true,
          markersQueue = markersQueue.set(0, remaining.toPersistentList())
        ) to applyMarkers(line, wrappable)
      }

      // Apply all markers normally
      else -> {
        copy(
          isWaitForCommand = false,
          isLastWrapped = false,
          markersQueue = markersQueue.drop(1)
        ) to applyMarkers(line, markers.map {
          // Clamps columns to the text length so a marker never lands past the end of the line.
          it.copy(column = it.column.coerceAtMost(lineText.length))
        })
      }
    }
  }

  private fun applyMarkers(line: Line, markers: List<LineShellMarker>): Line {
    // Filter out a COMMAND marker that sits at the last screen column
    val filteredMarkers = markers.filterNot {
      it.marker == ShellMarker.COMMAND && it.column == screenWidth - PROMPT_MARKER.length - 1
    }
    return line.copy(markers = filteredMarkers)
  }

  companion object {
    const val PROMPT_MARKER = "\u00A0]133;A"
    const val OUTPUT_MARKER = "\u00A0]133;C"
  }
}
