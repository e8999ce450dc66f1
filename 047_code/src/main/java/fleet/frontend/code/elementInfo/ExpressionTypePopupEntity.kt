/*
 * Declares the stored state of the expression-type popup: its entries, the entry now shown and
 * that entry's index, and a completion flag. It also provides a document component that checks the
 * caret on each commit and closes the popup once the caret leaves the anchor or the selection
 * stops matching the shown entry.
 */
package fleet.frontend.code.elementInfo

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Many

import fleet.common.document.LocalRangeMarker
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.getMultiCaret

interface ExpressionTypePopupEntity : EditorPopupEntity {
  @CascadeDelete
  var range: LocalRangeMarker

  @Many
  @CascadeDelete
  var infos: Set<ExpressionTypeEntity>

  @CascadeDelete
  var cursor: ExpressionTypeEntity?

  var cursorIndex: Int

  var complete: Boolean

  override fun asComponent(changeScope: ChangeScope) = object : DocumentComponent {
    override fun onCommit() {
      // Stay open while the caret is still at the anchor and the selection matches the current expression
      if (anchor.offset == editor.getMultiCaret().primaryCaret.position.offset) {
        val selection = editor.getMultiCaret().primaryCaret.selection
        // A null cursor only keeps the popup open if the selection also compares equal to null.
        if (selection == cursor?.range?.range) return
      }
      // Reached when the caret offset differs from the anchor offset or the selection differs.
      close(changeScope)
    }
  }
}
