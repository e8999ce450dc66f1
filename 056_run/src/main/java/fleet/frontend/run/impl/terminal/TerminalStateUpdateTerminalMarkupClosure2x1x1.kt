/*
 * Applies newly computed interline markup to the terminal editor by sending an update command
 * through the current TerminalState. The command skips markup computed for a different text,
 * gathers the anchor offsets of both the new and the existing interlines, recomputes line heights
 * at those offsets using the folds in their span, and swaps in the new interlines.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.SimpleEditorLayoutComponentKey
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.text.Text
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class TerminalStateUpdateTerminalMarkupClosure2x1x1(
  private val terminalState: StateFlow<TerminalState>,
) : FlowCollector<Pair<List<Interval<Long, Interline>>, Text>> {
  override suspend fun emit(value: Pair<List<Interval<Long, Interline>>, Text>) {
    val (interlines, original) = value
    terminalState.value.updateCommands.send {
      // the markup was computed for another text, drop it
      if (original != document.text) return@send
      val layout = document.components[SimpleEditorLayoutComponentKey]!!

      // Sorting lets first() and last() give the lowest and highest affected offset to bound the
      // fold query; duplicate offsets collapse.
      val invalidatedTopOffsets = sortedSetOf<Long>()

      interlines.forEach { interval ->
        invalidatedTopOffsets.add(
          when (interval.data.binding) {
            Interline.Binding.AboveLine -> interval.from
            Interline.Binding.BelowLine -> interval.to
          }
        )
      }

      // Old interlines count too, so lines that lose an interline also get new heights.
      layout.state.interlines.asIterable().forEach { interval ->
        invalidatedTopOffsets.add(
          when (interval.data.binding) {
            Interline.Binding.AboveLine -> interval.from
            Interline.Binding.BelowLine -> interval.to
          }
        )
      }

      layout.state = layout.state.copy(
        linesCache = if (invalidatedTopOffsets.isNotEmpty()) {
          layout.state.linesCache.updateHeights(
            Intervals.fromIntervals(interlines),
            layout.state.folds.query(invalidatedTopOffsets.first(), invalidatedTopOffsets.last()),
            invalidatedTopOffsets
          )
        }
        else {
          layout.state.linesCache
        },
        interlines = Intervals.fromIntervals(interlines)
      )
    }
  }
}
