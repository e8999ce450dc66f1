/*
 * Creates, inside a shared change, a hidden, unfocused editor owned by the given user for a
 * document, plus its multi-caret entity. If the document entity no longer exists, it returns null
 * and creates nothing. Captured caret positions are rebased onto the current document, each gets a
 * fresh random caret id, and the last caret becomes primary.
 */
package fleet.frontend.editor

import andel.CapturedCaretPosition
import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.MultiCaretData
import andel.rebase
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class EditorEntityExtCreateEditorMaybeEditorClosure1x1(private val document: DocumentEntity,
                                                                 private val me: UserEntity,
                                                                 private val versionedCaretPositions: List<CapturedCaretPosition>,
                                                                 private val doc: Document) : (SharedChangeScope) -> EditorEntity? {
  override fun invoke(sharedScope: SharedChangeScope): EditorEntity? {
    // Checked inside the shared change so that no editor is attached to a document entity that has
    // already been removed.
    return if (document.exists()) {
      val editor = sharedScope.new(EditorEntity::class) {
        this.document = this@EditorEntityExtCreateEditorMaybeEditorClosure1x1.document
        this.user = me
        this.visible = false
        this.focused = false
      }
      sharedScope.new(MultiCaretEntity) {
        it[MultiCaretEntity.editorAttr] = editor
        // falls back to a single caret at the document start when no positions were captured
        val carets = versionedCaretPositions.map { position ->
          position.rebase(doc)
        }.ifEmpty { listOf(CaretPosition(0L)) }.map { position ->
          Caret(position, CaretId(UID.random()))
        }
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(carets)
        // last() cannot throw here because the empty fallback guarantees at least one caret; for
        // example, two captured positions give two carets, and the second becomes primary.
        it[MultiCaretEntity.primaryCaretIdAttr] = carets.last().caretId
      }
      editor
    }
    else null
  }
}
