/*
 * Finds or creates the expression-type popup for an editor inside a database change and returns
 * it. A popup already bound to the editor is reused only if it holds at least one type entry.
 * Otherwise every popup of the editor is closed and a fresh, incomplete popup is built from the
 * primary caret. The caller then fills it with results.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.closeAllPopups

internal class ExpressionTypePopupEntityPerformShowExpressionTypePopupClosure(private val editor: EditorEntity) : (ChangeScope) -> ExpressionTypePopupEntity {
    override fun invoke(changeScope: ChangeScope): ExpressionTypePopupEntity {
        val existingPopup = editor.lookupOne(ExpressionTypePopupEntity::editor)
        // An existing popup with an empty infos list is not reused. Control falls through to close
        // the editor's popups and build a new one.
        return if (existingPopup != null && existingPopup.infos.isNotEmpty()) {
            existingPopup
        }
        else {
            changeScope.closeAllPopups(editor)
            // All three values come from the primary caret only. Other carets do not affect the
            // popup's range or anchor.
            val offset = editor.multiCaret.primaryCaret.position.offset
            val selectionStart = editor.multiCaret.primaryCaret.position.selectionStart
            val selectionEnd = editor.multiCaret.primaryCaret.position.selectionEnd
            // The stored range spans the selection. A caret with no selection gives equal start
            // and end and so an empty range. The anchor sits at the caret offset, and cursorIndex
            // starts at 0.
            changeScope.new(ExpressionTypePopupEntity::class) {
                range = changeScope.createRangeMarker(this@ExpressionTypePopupEntityPerformShowExpressionTypePopupClosure.editor.document, selectionStart, selectionEnd)
                anchor = changeScope.createAnchor(this@ExpressionTypePopupEntityPerformShowExpressionTypePopupClosure.editor.document, offset)
                complete = false
                this.editor = this@ExpressionTypePopupEntityPerformShowExpressionTypePopupClosure.editor
                document = this@ExpressionTypePopupEntityPerformShowExpressionTypePopupClosure.editor.document
                cursorIndex = 0
            }
        }
    }
}
