/*
 * Runs the action picked from the branches menu, choosing by the kind of popup item. Create New
 * Branch opens a goto panel with the item's repository added to the action context. Resolve
 * Conflicts opens the repository's changes tab. Fetch performs the fetch action id. A branch item
 * checks that branch out inside a saga named after it. The plugin scope given at construction runs
 * the panel and both sagas.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GitBranchesPopupGitBranchesMenuClosure2(private val pluginScope: PluginScope) :
  (HandlerScope, GitBranchesPopupItem) -> Unit {
  override fun invoke(thisMenuWithSubmenu: HandlerScope, item: GitBranchesPopupItem) {
    when (item) {
      is GitBranchesPopupItem.CreateNewBranchAction -> performGotoPanelAction(
        providerIds = listOf(gitNewBranchFactoryID),
        pluginScope = pluginScope,
        actionContext = thisMenuWithSubmenu.actionContext.put(
          GitDataKeys.repositoryEntityKey,
          item.repository
        )
      )

      is GitBranchesPopupItem.ResolveConflictsAction -> {
        // The saga gets the repository entity; the tab opens activated in the last focused window,
        // and a duplicate route is allowed.
        pluginScope.saga(*arrayOf<Entity>(item.repository)) {
          val current = GitChangesTabLocation.Repository(item.repository.worktree)
          navigate(
            gitChangesTabViewTypeId,
            current,
            ShowOpts(activate = true, allowDuplicateRoute = true, preferredWindow = lastFocusedWindow())
          )
        }
      }

      is GitBranchesPopupItem.FetchAction -> performAction(thisMenuWithSubmenu.actionContext, GitActionId.GitFetch.id)
      is GitBranchesPopupItem.BranchItem -> {
        val repository = item.repository
        val branch = repository.findBranch(refname = item.refname)
        // A refname that no longer resolves to a branch makes the click do nothing.
        if (branch != null) {
          val (target, base) =
            if (!branch.local) {
              // drop the remote name up to and including the first '/'
              val branchPresentable = presentable(branch).trimStart { char -> char != '/' }.substring(1)
              val baseRef = branch.refname
              Pair(branchPresentable, baseRef)
            }
            else {
              // A local branch is checked out by its presentable name with no upstream.
              val branchPresentable = presentable(branch)
              Pair(branchPresentable, null)
            }
          pluginScope.saga(*arrayOf<Entity>(item.repository), name = "git checkout ${presentable(branch)}") {
            val r = item.repository
            // Each checkout command gets a fresh random id.
            r.submit(GitCommand.Checkout(id = UID.random(), branch = target, upstream = base))
          }
        }
      }

      else -> {
        // Other items have no action.
      }
    }
  }
}
