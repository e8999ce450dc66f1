/*
 * Builds a TreeModel of FocusNode items from the captured focus node, using the two captured
 * Boolean state cells to shape the tree items.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.stateCellNoRemember
import elnovia.ui.components.tree.TreeModel
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.core.FocusNode

internal class UIInspectorFocusTabTreeModelClosure1x1x1(
    @JvmField val focusNode: FocusNode,
    @JvmField val showTransparentNodesState: StateCell<Boolean>,
    @JvmField val autoExpandFocusedNodesState: StateCell<Boolean>,
) : Function1<ElnoviaContext, TreeModel<FocusNode>> {
  override operator fun invoke(memo: ElnoviaContext): TreeModel<FocusNode> {
    Runtime.enterScope(memo, 989)
    // Both flags are read through memo, so treeItem gets their current values; the tree state cell
    // and the empty search text cell are created anew on each call.
    val model = TreeModel(
      focusNode.treeItem(
        memo.read(this.showTransparentNodesState),
        memo.read(this.autoExpandFocusedNodesState)),
      TreeViewOptions(),
      stateCellNoRemember(memo.elnoviaState) { TreeState() },
      search = stateCellNoRemember(memo.elnoviaState) { "" }
    )
    Runtime.exitScope(memo)
    return model
  }
}
