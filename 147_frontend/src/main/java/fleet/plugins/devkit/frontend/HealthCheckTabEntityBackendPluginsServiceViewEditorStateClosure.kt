package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/**
 * Initial editor text before the first load starts; read-only.
 */
internal object HealthCheckTabEntityBackendPluginsServiceViewEditorStateClosure : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString("Loading data\u2026"), editable = false)
}
