package fleet.frontend.stickyLinesView

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import fleet.ast.NodeWithAspect
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

/**
 * The click on one sticky line: moves the caret to its named parent, scrolled so that the line lands
 * below the sticky lines above it.
 */
internal class StickyLinesViewStickyLinesViewClosure1x2x2x2x1x1x1x1x1(
  private val parentDataAdjusted: EditorData,
  private val namedParent: Pair<Long, NodeWithAspect<PresentableNodeAspect>>,
  private val lineHeight: Dp,
  private val stickyLinesCount: Int,
  private val index: Int,
  private val extraScroll: Int,
  private val editorModel: EditorModel,
  private val focusRequester: FocusRequester,
  private val actionContextCollector: ActionContextCollector,
) : () -> Unit {
  override fun invoke() {
    onClick(parentDataAdjusted, namedParent.second, lineHeight, stickyLinesCount, index, extraScroll, editorModel, focusRequester, actionContextCollector)
  }
}
