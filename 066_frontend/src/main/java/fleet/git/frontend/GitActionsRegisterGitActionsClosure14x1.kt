/*
 * A presenter that shows a delete action only for local branches and registers a callback that
 * starts deleteLocalBranch.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure14x1(
  private val rr: Requirement<RepositoryEntity>,
  private val branchRequirement: Requirement<String>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val repository = scope.getValue(rr)
    val branch = repository.findBranch(scope.getValue(branchRequirement))

    // The action is hidden when no branch matches the name or the branch found is not local.
    scope.setHidden(branch == null || !branch.local)
    if (branch != null && branch.local) {
      scope.callback {
        // Launching lets the callback return without waiting for the deletion.
        coroutineScope.launch {
          deleteLocalBranch(pluginScope, repository, branch)
        }
      }
    }
  }
}
