/*
 * Replaces any editor state with a read-only editor showing a loading message ending in an
 * ellipsis, set while dependencies are fetched.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object LoadingEditorUpdate: Function1<SimpleEditorState, SimpleEditorState> {
  public override operator fun invoke(
    it: SimpleEditorState,
  ): SimpleEditorState {
    val text: Text = Text.fromString("Loading dependencies \u2026")
    return simpleEditor(text, editable = false)
  }
}
