/*
 * Once pasted text is in, a database-backed editor's change scope collapses macros in the
 * document; other editors are left alone.
 */
package fleet.frontend.run.impl.macro

import andel.editor.MutableEditor
import fleet.frontend.editor.DbMutableEditor
import elnovia.model.components.editor.EditorPasteProcessor

internal object CollapseMacroPasteProcessor : EditorPasteProcessor {
  override fun MutableEditor.beforePaste(inputs: List<String>): EditorPasteProcessor.AfterPaste =
    EditorPasteProcessor.AfterPaste {
      (this as? DbMutableEditor)?.let { editor ->
        val docEntity = editor.dbEditor.document
        editor.changeScope.collapseMacro(docEntity)
      }
    }
}
