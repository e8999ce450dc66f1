/*
 * Builds a multi-line editor state that holds a loading message, for use as the starting value of
 * an editor cell.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object JvmProjectModelDetailsJvmProjectModelServiceViewEditorStateClosure : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString("Loading data…"), singleLine = false)
}
