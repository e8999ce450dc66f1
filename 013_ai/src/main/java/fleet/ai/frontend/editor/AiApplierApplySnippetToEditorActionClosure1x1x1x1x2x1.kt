/*
 * Replaces the whole text of an editor with new content inside a database change, recorded as a
 * single generated-edit command.
 */
package fleet.ai.frontend.editor

import andel.editor.EditorCommandType
import andel.editor.replaceAll
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.mutateNoCommand

internal class AiApplierApplySnippetToEditorActionClosure1x1x1x1x2x1(
  private val editor: EditorEntity,
  private val newEditorContent: String,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // takeIfExists skips the edit when the editor entity has been removed before the change runs.
    editor.takeIfExists()?.mutateNoCommand(change) {
      val mutableEditor = this
      command(EditorCommandType.GENERATED_EDIT) {
        replaceAll(mutableEditor.document, newEditorContent)
      }
    }
  }
}
