/*
 * Wraps the editor data cell and editor model as a composable function value, used as
 * CompositionLocalProvider content in renderDiffInterline. Each invocation opens a boundary and
 * redraws the editor with gutter from the cell's current EditorData.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.frontend.ui.editor.editorWithGutterView

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.core.boundary

internal class DiffInterlineViewRenderDiffInterlineClosure1x1x3(
  private val editorData: ComposeCell<EditorData>,
  private val editorModel: EditorModel,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    context.boundary {
      CellConsumer(editorData) { editorDataState ->
        editorWithGutterView(editorDataState, editorModel)
      }
    }
  }
}
