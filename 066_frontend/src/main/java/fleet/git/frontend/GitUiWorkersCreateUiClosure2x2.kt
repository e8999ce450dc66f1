/*
 * A suspend callback that receives a repository set, opens two tabs per new repository and records
 * it through AddWorktreeChange. All tabs share one set of show options, built once per call.
 */
package fleet.git.frontend

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

// Opens the changes and history tabs for every repository not known yet, then remembers its worktree.
internal class GitUiWorkersCreateUiClosure2x2(
  private val knownRepositories: KnownRepositoriesEntity,
) : suspend (CoroutineScope, Set<RepositoryEntity>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, repositories: Set<RepositoryEntity>) {
    val lastFocusedWindow = lastFocusedWindow()
    // requestFocus is false, so the new tabs do not take focus; every tab goes to the window found
    // by lastFocusedWindow at the start of the call.
    val showOpts = ShowOpts(requestFocus = false, ensureViewMounted = false, viewInWindow = lastFocusedWindow)
    repositories
      .filter { it.worktree !in knownRepositories.worktrees }
      .forEach {
        val worktreeLocation = GitChangesTabLocation.Repository(it.worktree)
        navigate(gitChangesTabViewTypeId, worktreeLocation, showOpts)
        navigate(gitHistoryTabTypeId, GitHistoryTabLocation.Repository(it.worktree), showOpts)
        // The worktree is recorded only after both navigate calls return.
        change(AddWorktreeChange(knownRepositories, it))
      }
  }
}
