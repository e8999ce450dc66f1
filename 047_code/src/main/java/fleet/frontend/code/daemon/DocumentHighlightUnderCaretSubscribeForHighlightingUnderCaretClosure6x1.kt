/*
 * Change-scope action that empties both the intervals and the postlines of a cursor markup.
 */
package fleet.frontend.code.daemon

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.lang.CursorMarkup

internal class DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x1(private val cursorMarkup: CursorMarkup) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // If the markup entity was removed before this runs, nothing is written.
    if (!cursorMarkup.exists()) return
    cursorMarkup.intervals = Intervals.empty()
    cursorMarkup.postlines = Intervals.empty()
  }
}
