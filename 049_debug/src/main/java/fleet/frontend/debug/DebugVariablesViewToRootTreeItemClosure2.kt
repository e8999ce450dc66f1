/*
 * Callback taking a context, tree path and item options that does nothing with any of them when
 * invoked.
 */
package fleet.frontend.debug

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object DebugVariablesViewToRootTreeItemClosure2 : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // no-op
  }
}
