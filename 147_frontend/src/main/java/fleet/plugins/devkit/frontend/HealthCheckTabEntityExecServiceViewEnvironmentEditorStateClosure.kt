package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/**
 * Placeholder editor text until the environment of the exec service arrives.
 */
internal object HealthCheckTabEntityExecServiceViewEnvironmentEditorStateClosure : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString("Loading environment\u2026"), editable = false)
}
