package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

/**
 * The outset of one sticky line: how far the line is pushed up once the end of its named parent
 * scrolls under the sticky area. Memoized by its caller on the same values it captures.
 */
internal class StickyLinesViewStickyLinesViewOutsetClosure1x2x2x2x1x1x1x1(
  private val editorViewportCell: State<EditorViewport>,
  private val namedParent: Pair<Long, NodeWithAspect<PresentableNodeAspect>>,
  private val scrollYState: State<Dp>,
  private val paddingTop: Dp,
  private val extraPad: Dp,
) : @Composable (ElnoviaContext) -> Dp {
  @Composable override fun invoke(memo: ElnoviaContext): Dp =
    memo.outset(editorViewportCell, namedParent.second, scrollYState, paddingTop, extraPad)
}
