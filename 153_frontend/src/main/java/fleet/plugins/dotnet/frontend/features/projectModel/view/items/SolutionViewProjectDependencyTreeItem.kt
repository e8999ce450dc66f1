/*
 * Represents one project-to-project dependency in the solution tree, drawn with the
 * project-dependency icon and offering remove and add project-dependency actions. Confirming the
 * item resolves the referenced project through the tree's owner and reveals it. The lookup runs in
 * a coroutine in the DotnetPlugin scope while holding the node, tree and view entities, because
 * `confirm` itself is not suspending.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.kernel.withEntities
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddProjectDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRemoveProjectDependencyAction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext

open class SolutionViewProjectDependencyTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  val projectAddress: FileAddress,
  parent: SolutionViewTreeItem?
) : SolutionViewCommonWithIconTreeItem(
  node = node,
  view = view,
  parent = parent,
  icon = SolutionViewIcons.projectDependency,
) {
  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // Both actions are built against the plugin scope read from composition, so each recomposition
    // builds them for the current scope.
    val pluginScope = localPluginScope.current
    return listOfNotNull(
      ActionMenuItem(solutionViewRemoveProjectDependencyAction(pluginScope), actionContext),
      ActionMenuItem(solutionViewAddProjectDependencyAction(pluginScope), actionContext),
    )
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    val pluginScope = localPluginScope.current
    // Holds the same two actions as the context menu, in the same order (remove first, then add).
    return listOf(
      solutionViewRemoveProjectDependencyAction(pluginScope),
      solutionViewAddProjectDependencyAction(pluginScope),
    )
  }

  override fun confirm(actionContext: ActionContext) {
    // An item whose node has no tree has no owner to ask, so confirming it does nothing.
    val tree = node.tree ?: return
    // `confirm` returns right after launching, so the reveal happens later on the plugin's scope
    // and not on the caller's.
    findPluginScope(DotnetPlugin).launch {
      // `node`, `tree` and `view` are passed together so that `confirmInEntities` can read all
      // three inside this block.
      withEntities(node, tree, view) {
        confirmInEntities(tree, this)
      }
    }
  }

  /**
   * Asks the tree's owner for the path of the project this dependency refers to and reveals that
   * project in the view, selecting it; nothing happens when the owner finds no such project.
   */
  private suspend fun confirmInEntities(tree: ProjectModelTreeEntity, scope: CoroutineScope) {
    // The lookup is keyed by this node's `nodeKey`, and an empty result means the dependency
    // points to no known project.
    val ids = tree.owner.locateProject(node.id.nodeKey)
    if (ids.isEmpty()) return
    // `selectAsTarget = true` makes the found project the selected item rather than only scrolling
    // to it.
    locateInSolutionView(view, tree, ids, selectAsTarget = true)
  }
}
