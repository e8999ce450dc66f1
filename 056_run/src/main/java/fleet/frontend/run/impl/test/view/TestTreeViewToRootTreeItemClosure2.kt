package fleet.frontend.run.impl.test.view

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object TestTreeViewToRootTreeItemClosure2 : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  /**
   * No-op hook: root items get no extra rendering.
   */
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts): Unit = Unit
}
