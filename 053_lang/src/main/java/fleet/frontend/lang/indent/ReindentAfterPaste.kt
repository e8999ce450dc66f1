package fleet.frontend.lang.indent

import andel.CapturedCaretPosition
import andel.editor.CaretId
import andel.operation.Op
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.lang.Indenter

/** The reindent of the pasted text as one operation on the editor's document, which is left unchanged. */
internal fun ChangeScope.reindentAfterPasteAsOperation(
  caretData: Map<CaretId, CapturedCaretPosition>,
  dbEditor: EditorEntity,
  indenter: Indenter,
): Operation {
  var operation = Operation.empty()
  dbEditor.mutateNoCommand(this) { editor ->
    operation = editor.reindentOpsAfterPaste(caretData, indenter).composeAll()
  }
  return operation
}

/**
 * Applies [operation] to the editor's document when the text it replaces is still there; false,
 * with nothing applied, when the document has changed under it.
 */
internal fun ChangeScope.appliedSuccessfullyCheck(operation: () -> Operation, dbEditor: EditorEntity): Boolean {
  val op = operation()
  if (!appliesTo(op, dbEditor.document.text)) return false
  dbEditor.edit(this) {
    document.edit(op)
  }
  return true
}

/** True when [operation] spans all of [text] and each part it replaces reads the same in [text]. */
internal fun appliesTo(operation: Operation, text: Text): Boolean {
  if (operation.lenBefore != text.charCount.toLong()) return false
  var offset = 0L
  for (op in operation.ops) {
    if (op is Op.Replace && op.delete.isNotEmpty() &&
        text.view().string(offset.toInt(), (offset + op.delete.length).toInt()) != op.delete) return false
    offset += op.lenBefore
  }
  return true
}
