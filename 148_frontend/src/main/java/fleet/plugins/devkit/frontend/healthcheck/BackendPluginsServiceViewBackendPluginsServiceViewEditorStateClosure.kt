/*
 * Builds a read-only editor holding a fixed loading message, giving a new state on each call.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object BackendPluginsServiceViewBackendPluginsServiceViewEditorStateClosure : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString("Loading data…"), editable = false)
}
