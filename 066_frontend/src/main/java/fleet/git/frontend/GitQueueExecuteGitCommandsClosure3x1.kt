/*
 * Merges a batch of revert commands into one git revert call and runs it as a queued suspend
 * function with error notifications.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure3x1(
  private val batch: List<GitCommand.Revert>,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput =
    withErrorNotification {
      // Each list joins the paths of every command in batch order, and duplicates across commands
      // are kept.
      git.revert(
        executor.repository,
        batch.flatMap { it.addedPaths },
        batch.flatMap { it.removedPaths },
        batch.flatMap { it.modifiedPaths },
        cancellationToken,
      )
    }
}
