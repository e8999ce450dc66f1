package fleet.frontend.editor.actions

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.transform
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.transform

/**
 * Edits the text at every caret at once: [body] gets each caret and gives the operation to make there, built on the text
 * as it is before any of them, together with the caret to keep (in that same text). The operations are applied as one
 * edit, and the carets are then moved with the text.
 */
fun MutableEditor.editForEachCaret(body: (Caret) -> Pair<Operation, Caret>) {
  val results = multiCaret.carets.map(body)
  if (results.isEmpty()) return
  var combined = results.first().first
  for ((operation, _) in results.drop(1)) {
    // Each operation was made on the old text: it is moved past those already taken before it is added.
    combined = combined.compose(operation.transform(combined, Sticky.RIGHT))
  }
  edit(combined)
  multiCaret.moveCarets(results.map { (_, caret) -> caret.transform(combined) })
}
