package fleet.frontend.code.daemon

import andel.editor.Caret
import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData

// Matches usages that start after the end of the caret's selection.
internal class DaemonActionsSelectNextHighlightedUsageResultClosure2x1(private val caret: Caret): (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(markup: Interval<Long, out MarkupData>): Boolean {
    // Strict comparison: a usage starting exactly at selectionEnd is skipped, so an adjacent usage
    // is not matched. Example: selection 10..15, usage from 15 fails.
    return markup.from > caret.position.selectionEnd
  }
}
