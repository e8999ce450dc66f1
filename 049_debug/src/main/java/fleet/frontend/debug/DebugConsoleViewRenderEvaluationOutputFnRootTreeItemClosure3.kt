package fleet.frontend.debug

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Row renderer for the root item. It draws nothing, so only the children are visible.
 */
internal object DebugConsoleViewRenderEvaluationOutputFnRootTreeItemClosure3 : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // The root item renders nothing of its own.
  }
}
