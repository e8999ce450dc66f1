/*
 * Highlights the window bounds of the layout node under the tree cursor, but only while
 * isHighlightingLayoutRectEnabled is true.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.core.LayoutNode

internal class UIInspectorLayoutTabClosure1x2(
    @JvmField val treeModel: TreeModel<LayoutNode>,
    @JvmField val inspectorModel: UIInspectorModel,
) : Function1<ElnoviaContext, Unit> {
  override operator fun invoke(rememberCell: ElnoviaContext) {
    // With no cursor item or with the flag off, node is null and nothing is highlighted.
    val node = rememberCell.treeCursor(this.treeModel)?.item?.takeIf {
      rememberCell.read(this.inspectorModel.isHighlightingLayoutRectEnabled)
    }
    if(node != null) {
      this.inspectorModel.highlightRect(node.boundsInWindow())
    }
  }
}
