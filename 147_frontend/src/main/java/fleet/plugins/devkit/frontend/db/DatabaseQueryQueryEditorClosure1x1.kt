/*
 * Exposes the shared editor state cell as a composable content lambda that draws a simple editor
 * view over that cell.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.simpleEditorView

internal class DatabaseQueryQueryEditorClosure1x1(
  private val editorState: StateCell<SimpleEditorState>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scroll: ElnoviaContext) {
    with(scroll) {
      simpleEditorView(editorState)
    }
  }
}
