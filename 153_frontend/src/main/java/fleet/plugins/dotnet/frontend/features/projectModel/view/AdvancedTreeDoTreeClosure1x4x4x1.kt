/*
 * Lays out the tree's box content: a tree body wrapped in right-mouse handling, plus two
 * drag-scroll strips pinned to the box's top and bottom edges. The right-click handler and the
 * body are both given menuOriginState. The body and both strips share scrollState, so edge
 * scrolling moves the same scroll position the body uses.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.density
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.components.LocalDnD
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.core.ScrollState

internal class AdvancedTreeDoTreeClosure1x4x4x1(
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val treeModel: TreeModel<SolutionViewTreeItem>,
  private val scrollState: StateCell<ScrollState>,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(root: BoxScope) {
    with(root) {
      // Propagate.CONTINUE lets the right-mouse event keep travelling after its handler runs, so
      // other handlers can still receive it.
      withRightMouseInput(onRightMouseInput = AdvancedTreeDoTreeClosure1x4x4x1x1(menuOriginState, density),
                          propagate = Propagate.CONTINUE,
                          body = AdvancedTreeDoTreeClosure1x4x4x1x2(treeModel, scrollState, menuOriginState))
      val dndRootState = LocalDnD.current
      // drag scroll areas along the top and bottom edges of the tree
      Spacer(Modifier.align(Alignment.TopCenter).dragScrollArea(dndRootState, scrollState, 1f))
      Spacer(Modifier.align(Alignment.BottomCenter).dragScrollArea(dndRootState, scrollState, -1f))
    }
  }
}
