/*
 * Tree item renderer that draws nothing: invoke ignores its context, path and options and returns
 * Unit, and its function type is not marked composable.
 */
package fleet.aiCompletion.frontend.debug

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object AiCompletionExecutionComponentsCompletionTreeItemClosure : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(
    elnoviaContext: ElnoviaContext,
    treePath: TreePath,
    treeItemOpts: TreeItemOpts,
  ) = Unit
}
