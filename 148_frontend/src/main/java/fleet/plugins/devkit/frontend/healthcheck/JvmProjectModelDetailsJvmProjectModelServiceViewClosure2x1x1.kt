/*
 * Ignores the given editor state and returns a new editor holding a loading message for project
 * model info.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object JvmProjectModelDetailsJvmProjectModelServiceViewClosure2x1x1 : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(it: SimpleEditorState): SimpleEditorState =
    simpleEditor(Text.fromString("Loading project model info …"), false, false, false)
}
