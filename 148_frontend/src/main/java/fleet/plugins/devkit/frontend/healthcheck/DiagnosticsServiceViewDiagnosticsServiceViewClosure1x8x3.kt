package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/** Shows the stack trace of a failed thread dump request in the editor. */
internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8x3(private val failure: Throwable) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(previous: SimpleEditorState): SimpleEditorState =
    simpleEditor(Text.fromString(failure.stackTraceToString()), false, false, false)
}
