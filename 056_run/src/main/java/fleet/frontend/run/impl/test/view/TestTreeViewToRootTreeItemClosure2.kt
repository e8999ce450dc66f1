/*
 * Renders nothing for any tree path and options and only returns Unit, acting as a no-op
 * composable.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object TestTreeViewToRootTreeItemClosure2 : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts): Unit = Unit
}
