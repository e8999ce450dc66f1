/*
 * Ignores the previous editor state and returns a fresh read-only editor that holds a loading
 * message for project model info.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure2x1x1 : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(it: SimpleEditorState): SimpleEditorState =
    simpleEditor(Text.fromString("Loading project model info …"), editable = false)
}
