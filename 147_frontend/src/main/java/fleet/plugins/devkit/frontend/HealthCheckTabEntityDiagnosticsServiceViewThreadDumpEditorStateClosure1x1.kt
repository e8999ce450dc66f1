/*
 * Supplies the editor's initial state, a non-wrapping editor with the same loading placeholder
 * that the loader writes first.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object HealthCheckTabEntityDiagnosticsServiceViewThreadDumpEditorStateClosure1x1 : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState {
    return simpleEditor(
      text = Text.fromString("Loading threads dump\u2026"),
      softWrap = false,
    )
  }
}
