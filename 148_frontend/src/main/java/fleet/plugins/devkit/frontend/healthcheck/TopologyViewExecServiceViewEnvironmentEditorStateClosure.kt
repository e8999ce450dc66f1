package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/**
 * Placeholder editor text until the environment of the exec service arrives.
 */
internal object TopologyViewExecServiceViewEnvironmentEditorStateClosure : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString("Loading environment\u2026"), editable = false)
}
