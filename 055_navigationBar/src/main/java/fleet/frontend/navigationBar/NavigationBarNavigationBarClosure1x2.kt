package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.ui.editor.EditorStatusBarData
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/**
 * The bar's content: it reads the file address and the named element around the caret from their cells, so that only
 * the bar recomposes when either changes, and lays them out in a row.
 */
internal class NavigationBarNavigationBarClosure1x2(
  private val fileAddress: ComposeCell<FileAddress?>,
  private val namedParentAstNodeWithAspect: ComposeCell<NodeWithAspect<PresentableNodeAspect>?>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val data: State<EditorStatusBarData>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.CellConsumer(fileAddress, namedParentAstNodeWithAspect, NavigationBarNavigationBarClosure1x2x1(requestEditorFocus, data))
  }
}
