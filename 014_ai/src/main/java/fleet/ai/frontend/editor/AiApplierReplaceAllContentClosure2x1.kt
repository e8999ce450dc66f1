/*
 * Builds an editor action that replaces the document's whole text with the given string as a
 * single generated edit.
 */
package fleet.ai.frontend.editor

import andel.editor.EditorCommandType
import andel.editor.MutableDocument
import andel.editor.replaceAll
import fleet.frontend.editor.DbMutableEditor

internal fun AiApplierReplaceAllContentClosure2x1(text: String): (DbMutableEditor.() -> Unit) = {
  this.command(EditorCommandType.GENERATED_EDIT) {
    // TODO ensure MutableDocument only
    (document as MutableDocument).replaceAll(text)
  }
}
