/*
 * Replaces any editor state with a new blank, read-only editor, dropping earlier text such as the
 * loading message.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor

internal object EmptyEditorUpdate:
    Function1<SimpleEditorState, SimpleEditorState> {
  public override operator fun invoke(
    it: SimpleEditorState,
  ): SimpleEditorState = simpleEditor(editable = false)
}
