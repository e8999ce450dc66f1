/*
 * Rewrites terminal updates line by line with an immutable TerminalPwshLineTransformer, passing
 * each returned transformer on to the next line, dropping lines mapped to null and returning the
 * transformer to use next.
 */
package fleet.workspace.run.impl.terminal

import fleet.api.exec.Line
import fleet.api.exec.ScreenState
import fleet.protocol.run.TerminalUpdate

fun TerminalPwshLineTransformer.stateUpdate(state: TerminalUpdate.StateUpdate):
  Pair<TerminalPwshLineTransformer, TerminalUpdate.StateUpdate> {
  // Returns the transformer left after the history lines; the screen pass's end state is
  // discarded.
  val (transformer, history) = copy(screenWidth = state.screenState.width)
    .transformLines(state.history)
  return transformer.transformScreen(state.screenState).let {
    transformer to TerminalUpdate.StateUpdate(screenState = it, history = history)
  }
}

fun TerminalPwshLineTransformer.executionUnitComplete(update: TerminalUpdate.ExecutionUnitComplete):
  Pair<TerminalPwshLineTransformer, TerminalUpdate.ExecutionUnitComplete> {
  val (previousHistoryTransformer, previousHistory) =
    transformLines(update.grid.subList(0, update.historyLines))
  // Visible lines continue from the history's state; historyLines is recounted, so 10 history
  // lines with 2 deleted give 8.
  return previousHistoryTransformer to
    update.copy(grid = previousHistory + transformLines(update.grid.subList(update.historyLines, update.grid.size)).second,
                historyLines = previousHistory.size)
}

private fun TerminalPwshLineTransformer.transformLines(lines: List<Line>, onDelete: (Int) -> Unit = {}): Pair<TerminalPwshLineTransformer, List<Line>> {
  var lineTransformer = this
  return buildList {
    lines.forEachIndexed { index, line ->
      val (transformer, newLine) = lineTransformer.transform(line)
      lineTransformer = transformer
      if (newLine != null) {
        add(newLine)
      } else {
        // Reports the index in the input list, not in the output.
        onDelete(index)
      }
    }
  }.let {
    lineTransformer to it
  }
}

private fun TerminalPwshLineTransformer.transformScreen(screen: ScreenState): ScreenState {
  var cursorY = screen.cursorY
  // Each line removed above the cursor moves the cursor up by one
  return screen.copy(lines = transformLines(screen.lines) { removedIndex ->
    if (removedIndex < screen.cursorY) {
      cursorY--
    }
  }.second, cursorY = cursorY)
}
