/*
 * Replaces any editor state with a new read-only editor, built without passing any text.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor

internal object EmptyEditorState : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(current: SimpleEditorState): SimpleEditorState =
    simpleEditor(editable = false)
}
