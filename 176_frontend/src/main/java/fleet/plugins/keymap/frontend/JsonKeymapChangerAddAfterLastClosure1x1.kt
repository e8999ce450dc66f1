/*
 * Edit callback that deletes a whitespace node's text from a mutable document, starting at the
 * node's start offset.
 */
package fleet.plugins.keymap.frontend

import andel.editor.MutableDocument
import andel.operation.Operation
import fleet.com.jetbrains.lang.syntax.SyntaxNode

// Removes the given whitespace node from the document
internal class JsonKeymapChangerAddAfterLastClosure1x1(private val whitespace: SyntaxNode,private val changer: JsonKeymapChanger): (MutableDocument) -> Unit {
  override fun invoke(mutate: MutableDocument) {
    // Offset and text both come from the node, so they must still match the document when the edit
    // runs; the last argument is the changer document's current length.
    val offsetFrom = whitespace.startOffset
    val textDeleted = whitespace.text.toString()
    mutate.edit(
      Operation.deleteAt(
        offsetFrom,
        textDeleted,
        changer.documentEntity.text.charCount
      )
    )
  }
}
