/*
 * Editor callback that flags the snippet entity's own-change attribute as true inside the given
 * change scope, then reindents the snippet's lines in the editor.
 */
package fleet.frontend.code.snippets

import andel.editor.MutableEditor

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.editor.editorconfig.EditorConfigs

internal class SnippetsInsertSnippetSnippetCreationResultSnippetEntityClosure1x2x1(private val change: ChangeScope, private val snippet: SnippetComponentEntity, private val editorConfig: EditorConfigs?) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    change.set(snippet, SnippetComponentEntity.ownChangeAttr, true)
    // With no editor config, the empty config is passed instead, so reindentation still runs.
    editor.reindentSnippetLines(snippet, editorConfig ?: EditorConfigs.empty)
  }
}
