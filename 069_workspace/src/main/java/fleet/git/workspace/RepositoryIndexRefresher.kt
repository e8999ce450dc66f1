/*
 * Implements a flow collector that refreshes a repository's git index on each emitted signal: it
 * waits for a focused frontend, takes the repository lock, shows shared progress, then runs
 * update-index with a full refresh on the worktree. A nonzero exit code is logged as an error
 * along with the command output.
 */
package fleet.git.workspace

import fleet.common.frontend.FrontendFocusedEntity
import fleet.common.withSharedProgress
import fleet.git.common.SharedRepositoryEntity
import fleet.git.common.withGit
import fleet.git.common.withLocked
import fleet.kernel.waitFor
import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryIndexRefresher(private val repository: SharedRepositoryEntity) : FlowCollector<Unit> {
  override suspend fun emit(value: Unit) {
    // Suspends until some frontend entity reports focus, so each refresh is deferred while nothing
    // is focused.
    waitFor { FrontendFocusedEntity.all().any { it.focused } }
    repository.withLocked {
      withSharedProgress(
        "Refreshing repository index",
        "Refreshing index for repository at ${repository.worktree.path.joinToString()}"
      ) {
        GitIndexWatcher.logger.info { "Refresh index for repository ${repository.worktree}" }

        withGit(repository.worktree) { git ->
          val result = git.exec("update-index",
                                listOf("--ignore-submodules", "-q", "--really-refresh"),
                                repository.worktree)
          if (result.exitCode != 0) {
            GitIndexWatcher.logger.error { "Failed to refresh index for repository ${repository.worktree}: ${result.combinedOutput()}" }
          }
        }
      }
    }
  }
}
