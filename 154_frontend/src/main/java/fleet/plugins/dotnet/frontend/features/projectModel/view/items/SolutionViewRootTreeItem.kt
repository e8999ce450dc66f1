/*
 * Supplies the invisible top node of the solution tree: the item that holds the top-level project
 * model nodes. Its children are read from the database as the entities whose parentAttr points to
 * rootNode, and each is wrapped by toTreeItem with this item as parent. Expanding it does not
 * touch local state; it sends an expand request to every ProjectModelTreeEntity from a saga in the
 * DotnetPlugin scope. It draws nothing and has no menu, actions, selection or confirm behaviour.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.SolutionViewItemKey
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.toTreeItem
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

class SolutionViewRootTreeItem(val rootNode: ProjectModelNodeEntity, override val view: SolutionView) : SolutionViewTreeItem {
  override val name: String
    get() = "root"
  /**
   * Fixed sentinel key; the -1 pair is not produced by any node, and the same -1 is sent as the
   * expand path in expand.
   */
  override val key: SolutionViewItemKey
    get() = SolutionViewItemKey(-1,-1)
  override val parent: SolutionViewTreeItem?
    get() = null

  /**
   * Returns an empty list if rootNode has been retracted, so the tree does not query children of a
   * missing entity.
   */
  override fun children(): List<TreeItem<SolutionViewTreeItem>> {
    if(!rootNode.exists()) return emptyList()
    return ProjectModelNodeEntity.parentAttr.entities(rootNode).map {
      it.toTreeItem(view, this)
    }
  }

  /**
   * Sends RequestExpand(listOf(-1), false) on the updates channel of each tree entity, so every
   * tree loaded at that moment gets the request; with no tree entities nothing is sent.
   */
  override fun expand() {
    saga(findPluginScope(DotnetPlugin)) {
      ProjectModelTreeEntity.all().forEach {
        withEntities(it) {
          it.updates.send(ProjectModelTreeDelta.RequestExpand(listOf(-1), false))
        }
      }
    }
  }

  override val isExpandable: Boolean
    get() = true

  /**
   * Left empty so the root row shows no content of its own.
   */
  @Composable
  override fun ElnoviaContext.render(
    treePath: TreePath,
    treeItemOpts: TreeItemOpts,
    colors: ItemCellColors
  ) {
  }

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    return emptyList()
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    return emptyList()
  }

  override suspend fun select(actionContext: ActionContext) {}

  override fun confirm(actionContext: ActionContext) {}
}
