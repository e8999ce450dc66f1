/*
 * Maps an editor state to a new one through ReplaceEditorContent, which replaces the whole
 * document with the example at selectedIndex.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import andel.editor.mutate

internal class DatabaseQueryExamplesDropdownClosure1x1x2x2(private val selectedIndex: Int) : Function1<SimpleEditorState, SimpleEditorState> {
  override fun invoke(editor: SimpleEditorState): SimpleEditorState {
    return editor.mutate(ReplaceEditorContent(selectedIndex))
  }
}
