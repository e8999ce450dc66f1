package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/** Replaces the editor text with the received greeting. */
internal class HealthCheckTabEntityFsServiceViewClosure2x1(private val greeting: String) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(previous: SimpleEditorState): SimpleEditorState = simpleEditor(Text.fromString(greeting))
}
