/*
 * Draws the editor's vertical scrollbar from the shared scroll state cell, with a second argument
 * memoized from the editor data state.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ScrollState

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4(
  private val verticalScrollStateModel: StateCell<ScrollState>,
  private val editorDataState: State<EditorData>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // The memo is scoped to the given context, not to an outer one.
    context.verticalScrollbar(verticalScrollStateModel,
                              context.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4x1(editorDataState)))
  }
}
