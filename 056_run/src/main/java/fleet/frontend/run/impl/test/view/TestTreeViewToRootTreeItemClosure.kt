/*
 * Builds one auto-expanded root item per test tree, keeping list order; its children are the
 * root's child nodes sorted by order, then converted with the filters state.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.impl.test.order
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class TestTreeViewToRootTreeItemClosure(
  private val trees: List<TestTreeEntity>,
  private val filtersState: TestFiltersState,
) : (ReadScope) -> List<TreeItem<EntityWithOutput>> {
  override fun invoke(scope: ReadScope): List<TreeItem<EntityWithOutput>> {
    val state = filtersState
    return trees.map { tree ->
      tree.root.toTreeItem(
        children = tree.root.childNodes.sortedBy { it.order }.mapNotNull {
          it.toTreeItemOrNull(
            filtersState = state,
          )
        }
      ).copy(
        autoExpand = true,
      )
    }
  }
}
