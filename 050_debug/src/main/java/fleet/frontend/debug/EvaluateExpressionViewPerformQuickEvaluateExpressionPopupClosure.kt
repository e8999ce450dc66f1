/*
 * Runs inside a database change and yields the popup entity for one editor, found through its
 * editor attribute. A new entity starts incomplete, with its delay flag false, its cursor at zero
 * and no failure, so later changes fill it in.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.closeAllPopups

/** Re-use existing popup for editor not showing variable explorer, otherwise create new popup. */
internal class EvaluateExpressionViewPerformQuickEvaluateExpressionPopupClosure(
  private val editor: EditorEntity,
  private val offset: Long,
) : (ChangeScope) -> EvaluateExpressionPopupEntity {
  override fun invoke(change: ChangeScope): EvaluateExpressionPopupEntity {
    val existingPopup = editor.lookupOne(EvaluateExpressionPopupEntity::editor)
    if (existingPopup != null && existingPopup.debugVariableEntity == null) {
      return existingPopup
    }

    // Reached only when a new popup will be made, so a reused popup is never closed here.
    change.closeAllPopups(editor)

    val start = editor.multiCaret.primaryCaret.position.selectionStart
    val end = editor.multiCaret.primaryCaret.position.selectionEnd

    return change.new(EvaluateExpressionPopupEntity::class) {
      range = change.createRangeMarker(editor.document, start, end)
      // The anchor follows the passed offset, which can differ from the selection range above.
      anchor = change.createAnchor(editor.document, offset)
      complete = false
      initialPopupDelayPassed = false
      this.editor = editor
      document = editor.document
      cursorIndex = 0
      evaluationFailed = false
    }
  }
}
