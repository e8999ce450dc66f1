/*
 * Registers a create-folder callback only when exactly one item is selected and the relevant
 * location accepts children; the callback cancels tree search, creates a directory asynchronously
 * via the item's root, then selects the new item.
 */
package fleet.frontend.filetree

import fleet.kernel.plugins.ContributionScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.tree.TreeModel

internal class WorkspaceActionsNewFolderActionClosure1x1(
  private val items: Requirement<List<WorkspaceTreeItem>>,
  private val treeModelKey: Requirement<TreeModel<WorkspaceTreeItem>>,
  private val contributionScope: ContributionScope
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // singleOrNull gives null for zero or several items, so no callback is registered then.
    val item = scope.getValue(items).singleOrNull()
    // A folder is created inside an expandable item, otherwise next to it in its parent.
    val target = item?.takeIf {
      if (it.expandable) {
        it.allowCreateChild
      }
      else {
        it.parent?.allowCreateChild ?: false
      }
    }

    if (target != null) {
      scope.callback {
        getValue(treeModelKey).cancelSearch()
        contributionScope.contributorScope.changeAsync {
          with(target.root) {
            // A null result selects nothing.
            newFile(target, directory = true)?.let { newFileItem ->
              this@callback.getValue(treeModelKey).select(newFileItem.treePath())
            }
          }
        }
      }
    }
  }
}
