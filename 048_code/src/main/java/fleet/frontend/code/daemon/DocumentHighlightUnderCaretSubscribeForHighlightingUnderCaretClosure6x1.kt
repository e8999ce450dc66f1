/*
 * Empties both the intervals and the postlines of a cursor markup inside a change scope.
 */
package fleet.frontend.code.daemon

import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.lang.CursorMarkup

internal class DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x1(private val cursorMarkup: CursorMarkup) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = changeScope.run {
    // The markup may have been deleted before this change runs, and then nothing is set.
    if (cursorMarkup.exists()) {
      set(cursorMarkup, DocumentMarkupEntity.intervalsAttr, Intervals.empty())
      set(cursorMarkup, DocumentMarkupEntity.postlinesAttr, Intervals.empty())
    }
  }
}
