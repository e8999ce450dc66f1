/*
 * Turns a pending navigation point from the inspector model into a selection in the layout tree,
 * then clears the point.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.IntOffset

import fleet.compose.theme.getDensity

import kotlin.math.roundToInt

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.core.LayoutNode

internal class UIInspectorLayoutTabClosure1x1(
    @JvmField val treeModel: TreeModel<LayoutNode>,
    @JvmField val layoutRoot: LayoutNode,
    @JvmField val inspectorModel: UIInspectorModel,
) : Function1<ElnoviaContext, Unit> {
  override operator fun invoke(rememberCell: ElnoviaContext) {
    val density = rememberCell.getDensity()
    val navigationPointRaw = rememberCell.read(this.inspectorModel.navigationPoint)
    // The stored point is converted with the current density and each axis is rounded, e.g. an
    // offset of (10.6, 3.2) becomes IntOffset(11, 3).
    val navigationPoint = navigationPointRaw?.let {
      val offset = density.toOffset(it)
      IntOffset(offset.x.roundToInt(), offset.y.roundToInt())
    }
    if(navigationPoint != null) {
      val target = rememberCell.treeCursor(this.treeModel)?.item
      // With a selection, the search starts inside the selected node; if that finds nothing, or
      // finds only the selected node itself, the search falls back to the root.
      val nextNode = when {
        target != null -> {
          target.lastChildNodeContaining(navigationPoint)
            ?.takeIf {
              // Make sure that we don't attempt to replace a node with itself
              it != target
            }
            ?: this.layoutRoot.lastChildNodeContaining(navigationPoint)!!
        }
        else -> {
          // nothing is selected, get the last item that contains the navigation point
          this.layoutRoot.lastChildNodeContaining(navigationPoint)!!
        }
      }
      this.treeModel.select(nextNode.toTreePath())
      // Clearing after the selection means each navigation point is acted on once.
      this.inspectorModel.clearNavigationPoint()
    }
  }
}
