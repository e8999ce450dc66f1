package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/** Replaces the editor text with the received thread dump; the editor stays read-only. */
internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8x2(private val threadDump: String) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(previous: SimpleEditorState): SimpleEditorState =
    simpleEditor(Text.fromString(threadDump), false, false, false)
}
