/*
 * A stateless singleton callback that takes a context, a tree path and item options, ignores all
 * three and returns Unit.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

// Renders nothing for the root tree item
internal object JvmProjectModelDetailsJvmProjectModelServiceViewRootClosure1x2x1x1x1x2x1x2 :
  (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) = Unit
}
