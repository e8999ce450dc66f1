package fleet.frontend.ui.internal.inspector

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.asBFSSequence

internal class UIInspectorFocusTabClosure1x1(
    @JvmField val treeModel: TreeModel<FocusNode>,
    @JvmField val layoutRoot: LayoutNode,
    @JvmField val inspectorModel: UIInspectorModel,
) : Function1<ElnoviaContext, Unit> {
  /**
   * With focus loop highlighting on, follows the default traversal from the selected focus node
   * until it comes back to a visited node, and hands the layout bounds of each step to the model.
   */
  override operator fun invoke(rememberCell: ElnoviaContext) {
    val node = rememberCell.treeCursor(this.treeModel)?.item
    val enabled = rememberCell.read(this.inspectorModel.isHighlightingFocusLoopEnabled)
    if (node == null || !enabled) {
      this.inspectorModel.invalidateFocusRects()
      return
    }
    val layoutNodesMap = this.layoutRoot.asBFSSequence().associateBy { it.id }
    val representation = UIInspectorFocusTabFocusLoopChildrenNodeRepresentationsClosure1x1x2(layoutNodesMap)
    val focusNodeInLoop = mutableSetOf(node)
    val loop = generateSequence(node.nextDefaultTraversalTarget()?.takeIf { focusNodeInLoop.add(it) },
                                UIInspectorFocusTabFocusLoopChildrenNodeRepresentationsClosure1x1x1(focusNodeInLoop))
      .map(representation)
      .toList()
    this.inspectorModel.focusLoop(representation(node), loop)
  }
}
