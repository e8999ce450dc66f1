/*
 * Supplies a fixed list of tree items, returning the same list whatever read scope is passed in.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class JvmProjectModelDetailsJvmProjectModelServiceViewRootClosure1x2x1x1x1x2x1x1(
  private val treeItems: List<TreeItem<Any?>>,
) : (ReadScope) -> List<TreeItem<Any?>> {
  override fun invoke(scope: ReadScope): List<TreeItem<Any?>> = treeItems
}
