/*
 * Change-scope action that replaces a cursor markup's postlines with one interval built from the
 * current usage, reusing the previous usage's postline.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Postline
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.lang.CursorMarkup
import elnovia.model.components.editor.MarkupData

internal class DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x2(private val cursorMarkup: CursorMarkup, private val currentUsage: Interval<Long, MarkupData>, private val previousUsage: Interval<Long, Postline>) : (ChangeScope) -> Unit {
  // Places the previous usage's postline at the current usage's range
  override fun invoke(change: ChangeScope) {
    // Skips the write when the markup entity no longer exists.
    if (!cursorMarkup.exists()) return
    // Any earlier postlines are dropped. The new interval takes range, id and greedy flags from
    // the current usage, so a usage at 10..15 shows the old postline over 10..15.
    cursorMarkup.postlines = Intervals.keepingCollapsed().fromSingle(
      currentUsage.from,
      currentUsage.to,
      currentUsage.id,
      previousUsage.data,
      currentUsage.greedyLeft,
      currentUsage.greedyRight
    )
  }
}
