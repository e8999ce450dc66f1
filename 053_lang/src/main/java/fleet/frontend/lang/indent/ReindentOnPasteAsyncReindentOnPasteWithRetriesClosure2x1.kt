/*
 * Builds the reindent edit for pasted text and publishes it, captured against the current
 * document, through a shared AtomicReference. This is the producer side of that reference: the
 * applying callback reads the value later and throws if this has not run first.
 */
package fleet.frontend.lang.indent

import andel.CapturedCaretPosition
import andel.CapturedOperation
import andel.captureOperation
import andel.editor.CaretId
import andel.operation.composeAll
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.common.document.getTimestamp
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.lang.Indenter
import java.util.concurrent.atomic.AtomicReference

// Computes the reindent operations for the pasted text and captures them against the current document state.
internal class ReindentOnPasteAsyncReindentOnPasteWithRetriesClosure2x1(private val dbEditor: EditorEntity,
                                                                        private val caretData: Map<CaretId, CapturedCaretPosition>,
                                                                        private val indenter: Indenter,
                                                                        private val resultOperation: AtomicReference<CapturedOperation?>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    dbEditor.mutateNoCommand(change) {
      // Merges the per-caret reindent operations into one operation so they are captured, and
      // later rebased, as a single unit.
      val superOp = composeAll(this.reindentOpsAfterPaste(caretData, indenter))
      resultOperation.set(captureOperation(dbEditor.document.asDocument(), superOp, dbEditor.document.getTimestamp()))
    }
  }
}
