/*
 * Replaces a cursor markup's postlines with a single interval. The interval takes its range, id
 * and greedy flags from the current usage but carries the previous usage's postline data, so the
 * earlier postline moves to the new position.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Postline

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.lang.CursorMarkup

import elnovia.model.components.editor.MarkupData

internal class DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x2(
  private val cursorMarkup: CursorMarkup,
  private val currentUsage: Interval<Long, MarkupData>,
  private val previousUsage: Interval<Long, Postline>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = changeScope.run {
    // The update happens only while the markup still exists, and the markup's intervals are left
    // untouched.
    if (cursorMarkup.exists()) {
      set(cursorMarkup, DocumentMarkupEntity.postlinesAttr,
          Intervals.keepingCollapsed<Long, Postline>().fromSingle(currentUsage.from,
                                                                  currentUsage.to,
                                                                  currentUsage.id,
                                                                  previousUsage.data,
                                                                  currentUsage.greedyLeft,
                                                                  currentUsage.greedyRight))
    }
  }
}
