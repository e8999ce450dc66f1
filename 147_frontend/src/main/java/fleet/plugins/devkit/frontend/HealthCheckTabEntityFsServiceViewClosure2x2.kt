package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/** Shows the stack trace of a failed greeting request in the editor. */
internal class HealthCheckTabEntityFsServiceViewClosure2x2(private val failure: Throwable) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(previous: SimpleEditorState): SimpleEditorState = simpleEditor(Text.fromString(failure.stackTraceToString()))
}
