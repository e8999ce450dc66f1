/*
 * Draws the body of the diff tab by handing both side editors, the padding and the split state to
 * diffView. It also passes a renderer lambda, which diffView calls with each side's data, model,
 * side and gutter extender. The lambda puts the editor in a vertical scroll tied to the one scroll
 * cell this class holds.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import fleet.frontend.ui.editor.editorWithGutterView

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.scroll
import elnovia.ui.components.split.SplitState
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

internal class DiffTabEntityViewRenderDiffTabClosure1x2(
  private val left: DiffSideEditor,
  private val right: DiffSideEditor,
  private val sidePadding: Dp,
  private val splitState: StateCell<SplitState>,
  private val scrollState: StateCell<ScrollState>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    withModifier.diffView(
      left = left,
      right = right,
      sidePadding = sidePadding,
      splitState = splitState,
      editorRenderer = { data, model, side, extender ->
        // Both sides share one vertical scroll state
        scroll(
          direction = ScrollDirection.VERTICAL,
          state = scrollState,
        ) {
          // The gutter goes on the side passed in, so each editor's gutter faces the correct way,
          // and diffView's extender provider is passed through unchanged.
          editorWithGutterView(
            data,
            model,
            gutterSide = side,
            gutterExtenderProvider = extender,
          )
        }
      },
    )
  }
}
