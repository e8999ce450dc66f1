/*
 * Editor callback that applies one prebuilt operation to the document of whatever mutable editor
 * it is handed.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.MutableEditor
import andel.operation.Operation

internal class TrimWhitespacesTrimLinesEndClosure2x1(
  private val op: Operation,
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    val doc = editor.document
    doc.edit(op)
  }
}
