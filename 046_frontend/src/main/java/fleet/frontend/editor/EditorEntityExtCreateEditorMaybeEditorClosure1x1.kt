/*
 * Creates, inside a shared change, a hidden and unfocused editor for the document along with its
 * multi-caret entity, and returns null if the document entity no longer exists. Captured caret
 * positions are rebased onto doc before they become carets.
 */
package fleet.frontend.editor

import andel.CapturedCaretPosition
import andel.rebase
import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.MultiCaretData

import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class EditorEntityExtCreateEditorMaybeEditorClosure1x1(private val document: DocumentEntity,
                                                                private val me: UserEntity,
                                                                private val versionedCaretPositions: List<CapturedCaretPosition>,
                                                                private val doc: Document) : (SharedChangeScope) -> EditorEntity? {
  override fun invoke(scope: SharedChangeScope): EditorEntity? {
    return if (document.exists()) {
      val editor = scope.new(EditorEntity::class) {
        this.document = this@EditorEntityExtCreateEditorMaybeEditorClosure1x1.document
        this.user = me
        this.visible = false
        this.focused = false
      }

      scope.new(MultiCaretEntity) {
        it[MultiCaretEntity.editorAttr] = editor

        // Each captured position is rebased against doc. With no captured positions, one caret at
        // offset 0 is used, so the entity always holds at least one caret.
        val caretPositions = versionedCaretPositions
          .map { versionedPosition -> rebase(versionedPosition, doc) }
          .ifEmpty { listOf(CaretPosition(0)) }

        val carets = caretPositions.map { caretPosition ->
          Caret(
            position = caretPosition,
            caretId = CaretId(UID.random())
          )
        }

        it[MultiCaretEntity.multiCaretDataAttr] =
          MultiCaretData().addCarets(carets)

        // The last caret becomes primary, and the ifEmpty fallback means last() cannot throw. For
        // example, rebased positions [5, 12] make the caret at 12 primary.
        it[MultiCaretEntity.primaryCaretIdAttr] = carets.last().caretId
      }
      editor
    }
    else null
  }
}
