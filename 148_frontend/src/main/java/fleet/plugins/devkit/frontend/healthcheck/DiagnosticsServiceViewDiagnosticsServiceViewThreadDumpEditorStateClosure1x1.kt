/*
 * Builds the editor state shown before any dump arrives: a simple editor holding a loading
 * message, with all three flags false.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object DiagnosticsServiceViewDiagnosticsServiceViewThreadDumpEditorStateClosure1x1 : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString("Loading threads dump\u2026"), false, false, false)
}
