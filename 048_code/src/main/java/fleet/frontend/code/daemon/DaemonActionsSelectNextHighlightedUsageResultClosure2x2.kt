package fleet.frontend.code.daemon

import andel.editor.Caret
import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData

// Matches usages that end before the start of the caret's selection.
internal class DaemonActionsSelectNextHighlightedUsageResultClosure2x2(private val caret: Caret): (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(markup: Interval<Long, out MarkupData>): Boolean {
    // Strict comparison: a usage ending exactly at selectionStart is excluded. Example: selection
    // 10..15, usage ending at 10 fails, ending at 9 matches.
    return markup.to < caret.position.selectionStart
  }
}
