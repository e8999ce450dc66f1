/*
 * Wraps an index refresh of one repository's worktree as a suspend function value that takes a
 * scope and a progress provider, neither of which the body reads; git runs with submodules skipped
 * and in quiet mode, and only a nonzero exit is reported.
 */
package fleet.git.workspace

import fleet.common.SharedSimpleProgressProvider
import fleet.git.common.SharedRepositoryEntity
import fleet.git.common.withGit
import fleet.api.ProcessCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import fleet.util.channels.use

/**
 * Runs 'git update-index --really-refresh' in the repository's worktree and logs an error
 * when git does not exit with 0.
 */
internal class GitIndexWatcherRefreshRepositoryIndexClosure4x1x3x2x1(
  private val repository: SharedRepositoryEntity,
) : suspend (CoroutineScope, SharedSimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progress: SharedSimpleProgressProvider) {
    GitIndexWatcher.logger.info { "Refresh index for repository ${repository.worktree}" }
    withGit(repository.worktree) { git ->
      val output = Channel<ProcessCommand>().use { channel ->
        git.exec("update-index", listOf("--ignore-submodules", "-q", "--really-refresh"), repository.worktree, channel)
      }
      // The exit code is read once exec has returned and the channel block has ended.
      val exitCode = output.exitCode
      if (exitCode != 0) {
        // The log line carries git's combined output so the cause of the failure can be seen.
        GitIndexWatcher.logger.error { "Failed to refresh index for repository ${repository.worktree}: ${output.combinedOutput()}" }
      }
    }
  }
}
