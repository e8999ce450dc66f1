/*
 * Opens a Git changes tab and a Git history tab for each repository's worktree, all in the last
 * focused window, with one ShowOpts built up front and reused by every navigate call.
 */
package fleet.git.frontend

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the Git changes and history tabs for each repository in the given set
 */
internal class GitUiWorkersCreateUiClosure2x2 : suspend (CoroutineScope, Set<RepositoryEntity>) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, repositories: Set<RepositoryEntity>) {
        // The window is resolved once, before the loop, so every tab lands in the same window. An
        // empty set opens nothing.
        val targetWindow = lastFocusedWindow()
        val showOpts = ShowOpts(targetWindow = targetWindow)
        repositories.forEach { repository ->
            navigate(gitChangesTabViewTypeId, GitChangesTabLocation.Repository(repository.worktree), showOpts)
            navigate(gitHistoryTabTypeId, GitHistoryTabLocation.Repository(worktree = repository.worktree), showOpts)
        }
    }
}
