/*
 * Runs the action for a branches popup item the user picked, chosen by the item's kind. Creating a
 * branch opens a goto panel whose action context carries the repository, and fetching fires the
 * GitFetch action on the current context. Resolving conflicts and checking out a branch each run
 * inside a saga that pluginScope starts for the item's repository. Item kinds not matched below
 * are ignored.
 */
package fleet.git.frontend

import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GitBranchesPopupGitBranchesMenuClosure2(
  private val pluginScope: PluginScope,
) : (HandlerScope, GitBranchesPopupItem) -> Unit {
  override fun invoke(scope: HandlerScope, item: GitBranchesPopupItem) {
    when (item) {
      is GitBranchesPopupItem.CreateNewBranchAction -> {
        // The item's repository is added under repositoryEntityKey, so the panel opened next gets
        // it along with the rest of the handler's context.
        val context = scope.actionContext
                          .put(GitDataKeys.repositoryEntityKey, item.repository)
        performGotoPanelAction(listOf(gitNewBranchFactoryID), pluginScope, context)
      }
      is GitBranchesPopupItem.ResolveConflictsAction -> {
          pluginScope.saga(item.repository) {
            GitBranchesPopupGitBranchesMenuClosure2x1(item).invoke(this)
          }
      }
      is GitBranchesPopupItem.FetchAction -> {
        performAction(scope.actionContext, GitActionId.GitFetch.id)
      }
      is GitBranchesPopupItem.BranchItem -> {
        // If findBranch returns null, nothing is checked out.
        val branchId = findBranch(item.repository, item.refname)
        if (branchId != null) {
          val (branchNameToCheckout, remoteBranchRefName)
            = when (branchId.getLocal()) {
            // For a remote branch the local name drops the remote prefix: "origin/feature/x" trims
            // to "/feature/x", then substring(1) gives "feature/x". The full remote refname is
            // kept as well.
            false ->
              // drop everything up to and including the first '/' (the remote name)
              branchId.presentable().trimStart { it != '/' }.substring(1) to branchId.refname
            // A local branch is checked out by its own name, with no remote ref.
            true ->
              branchId.presentable() to null
          }

          pluginScope.saga(item.repository,
                           sagaName = "git checkout ${branchId.presentable()}") {
            GitBranchesPopupGitBranchesMenuClosure2x2x2(item,
                                                        branchNameToCheckout = branchNameToCheckout,
                                                        remoteBranchRefName = remoteBranchRefName).invoke(this)
          }
        }
      }
      else -> {

      }
    }
  }

}
