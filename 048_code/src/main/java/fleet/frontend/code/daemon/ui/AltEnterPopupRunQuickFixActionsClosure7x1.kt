/*
 * Applies a quick-fix caret-selection action within a database change: its caret range is rebased
 * through the recorded before/after database pairs, then the current editor gets one caret
 * selecting that range.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.CaretPosition
import andel.editor.setCarets

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB

import fleet.api.SourceRange
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.getMultiCaret
import fleet.protocol.code.daemon.DaemonApi

import java.util.concurrent.atomic.AtomicReference

internal class AltEnterPopupRunQuickFixActionsClosure7x1(
  private val action: DaemonApi.QuickFixResponseAction,
  private val dbVersionsBeforeAndAfterDiff: ArrayList<Pair<DB, DB>>,
  private val currentEditor: AtomicReference<EditorEntity?>
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Any action other than SetCaretSelection fails this cast with ClassCastException.
    val caretPosition = (action as DaemonApi.SetCaretSelection).caretPosition
    val finalLocation = rebaseLocation(caretPosition, dbVersionsBeforeAndAfterDiff) as SourceRange
    // A null current editor throws NullPointerException here and again at the edit call.
    val currentOffset = currentEditor.get()!!.getMultiCaret().primaryCaret.offset

    // keep the caret where it is if it already lies inside the rebased selection
    val finalCaretOffset = when (currentOffset) {
      in finalLocation.range.start..finalLocation.range.end -> currentOffset
      else -> finalLocation.range.end
    }
    // With rebased range 10..20, caret 25 gives offset 20 and caret 15 keeps 15; the selection is
    // 10..20 either way.
    currentEditor.get()!!.edit(change) {
      setCarets(listOf(CaretPosition(finalCaretOffset, finalLocation.range.start, finalLocation.range.end)))
    }
  }
}
