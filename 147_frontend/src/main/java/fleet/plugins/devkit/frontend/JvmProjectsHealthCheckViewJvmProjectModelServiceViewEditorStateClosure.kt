/*
 * Builds a new read-only editor state holding a fixed loading message on each call.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewEditorStateClosure : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState =
    simpleEditor(Text.fromString("Loading data…"), editable = false)
}
