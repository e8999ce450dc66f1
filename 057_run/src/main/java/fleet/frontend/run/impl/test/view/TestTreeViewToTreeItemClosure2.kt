package fleet.frontend.run.impl.test.view

import fleet.common.run.api.output.EntityWithOutput
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

/**
 * Children of a test node item: the items built (and already filtered) for its child nodes.
 */
internal class TestTreeViewToTreeItemClosure2(
  private val children: List<TreeItem<EntityWithOutput>>,
) : (ReadScope) -> List<TreeItem<EntityWithOutput>> {
  override fun invoke(scope: ReadScope): List<TreeItem<EntityWithOutput>> = children
}
