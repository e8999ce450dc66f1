/*
 * Applies the synchronizer's collected operations as one composed document edit inside an EDIT
 * command grouped under LinkedEditGroupKey.
 */
package fleet.language.xml

import andel.editor.EditorCommandType
import andel.operation.Operation
import andel.operation.composeAll

import fleet.frontend.editor.DbMutableEditor

internal class XmlTagSynchronizerAsComponentOnCommitClosure1x1x2(private val edits: List<Operation>) : (DbMutableEditor) -> Unit {
  override fun invoke(editor: DbMutableEditor) {
    editor.command(EditorCommandType.EDIT, LinkedEditGroupKey) {
      editor.document.edit(composeAll(edits))
    }
  }
}
