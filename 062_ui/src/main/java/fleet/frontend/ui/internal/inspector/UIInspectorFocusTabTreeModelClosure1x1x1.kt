/*
 * Builds a TreeModel of focus nodes rooted at focusNode. Each invocation reads the
 * transparent-node and auto-expand flags from their cells and passes them to treeItem.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.FocusNode

internal class UIInspectorFocusTabTreeModelClosure1x1x1(
  val focusNode: FocusNode,
  val showTransparentNodesState: StateCell<Boolean>,
  val autoExpandFocusedNodesState: StateCell<Boolean>
) : Function1<ElnoviaContext, TreeModel<FocusNode>> {
  override fun invoke(scope: ElnoviaContext): TreeModel<FocusNode> {
    enterScope(scope, 988)
    // The flags are read at build time, so a model built earlier keeps the flag values it was
    // built with.
    val model =
      scope.treeModel(treeItem(focusNode, scope.read(showTransparentNodesState), scope.read(autoExpandFocusedNodesState)))
    exitScope(scope)
    return model
  }
}
