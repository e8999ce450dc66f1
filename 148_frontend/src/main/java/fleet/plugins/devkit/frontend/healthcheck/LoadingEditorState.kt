/*
 * Replaces any editor state with a read-only editor that shows a loading message while
 * dependencies are fetched.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object LoadingEditorState : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(current: SimpleEditorState): SimpleEditorState =
    simpleEditor(Text.fromString("Loading dependencies \u2026"), editable = false)
}
