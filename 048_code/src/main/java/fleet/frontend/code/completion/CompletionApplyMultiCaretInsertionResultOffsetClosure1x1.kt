/*
 * Applies a completion insertion result from the backend to the editor, then moves the carets to
 * the positions that result requests. The backend operation is captured against the document as of
 * the result's timestamp, so local edits made since then are rebased over it. Caret offsets are
 * rebased from that timestamp, plus the backend operation, onto the current document.
 */
package fleet.frontend.code.completion

import andel.CapturedOffset
import andel.applyDiff
import andel.captureOperation
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets
import andel.operation.Operation
import andel.rebaseOrNull
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.multiCaret
import fleet.protocol.code.completion.InsertionResult
import fleet.util.UID

internal class CompletionApplyMultiCaretInsertionResultOffsetClosure1x1(private val result: InsertionResult, private val editor: EditorEntity, private val mainCaretAnchor: LocalAnchor) : (MutableEditor) -> Unit {
  override fun invoke(edit: MutableEditor) {
    val editsBefore = edit.document.edits.asOf(result.documentTimestamp)
    val backendOperation = result.operation

    fun applyOperation(newOperation: Operation?) {
      if (newOperation != null) {
        CompletionSessionEntity.logger.debug { "Applying backend operation: $newOperation" }
        applyDiff(edit.document, captureOperation(edit.document, newOperation, result.documentTimestamp))
      }
    }

    applyOperation(backendOperation)

    if (editor.multiCaret.primaryCaret.offset == mainCaretAnchor.offset) {
      //can only adjust carets if they haven't moved
      val newCaretPositions = result.caretPositions.reversed().filter { it.offset != -1L }.map { newPosition ->
        val backendEdits = if (backendOperation == null) editsBefore else {
          // Appending the backend operation makes this history match the document right after
          // insertion, so positions the backend computed post-insertion rebase correctly.
          val edits =
            editsBefore.append(UID.random(), backendOperation) // edits before + backend operation
          edits
        }
        fun Long.offset(): Long {
          val captured = CapturedOffset(this, backendEdits)
          // The non-null assertion throws if an offset cannot be rebased onto the current
          // document.
          return rebaseOrNull(captured, edit.document)!!
        }
        val startOffset = newPosition.offset.offset()
        CaretPosition(startOffset, startOffset, newPosition.selectionEnd.offset())
      }
      // An empty list, for example when every position was -1, leaves the existing carets
      // untouched.
      if (newCaretPositions.isNotEmpty()) {
        edit.setCarets(newCaretPositions)
      }
    }
  }

}
