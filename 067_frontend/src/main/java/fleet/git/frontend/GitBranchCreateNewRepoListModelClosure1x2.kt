/*
 * Handles a repository picked from a list while creating a branch: it puts the first picked
 * repository into an already open goto panel's context, then runs the new-branch goto panel action
 * with that repository.
 */
package fleet.git.frontend

import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.getDialogs
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class GitBranchCreateNewRepoListModelClosure1x2(private val pluginScope: PluginScope) : (HandlerScope, List<RepositoryEntity>) -> Propagate {

  override fun invoke(listModel: HandlerScope, items: List<RepositoryEntity>): Propagate {
    // items must not be empty, because items.first() throws NoSuchElementException on an empty
    // list.
    val window = listModel.actionContext.getWindowEntity()
    // Point a goto panel that is already open in the window at the chosen repository
    pluginScope.changeAsync {
      (window.getDialogs().filterIsInstance<GotoPanel>().firstOrNull())?.let {
        // A panel without a context yet gets a fresh ActionContext before the repository key is
        // added.
        it.actionContext = (it.actionContext ?: ActionContext()).put(GitDataKeys.repositoryEntityKey, items.first())
      }
    }
    performGotoPanelAction(
      listOf(gitNewBranchFactoryID),
      pluginScope,
      listModel.actionContext.put(GitDataKeys.repositoryEntityKey, items.first())
    )
    return Propagate.STOP
  }

}
