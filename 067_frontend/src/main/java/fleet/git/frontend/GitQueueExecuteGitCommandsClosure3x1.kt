/*
 * Reverts a whole batch of Revert commands with a single git.revert call on the executor's
 * repository, inside withErrorNotification.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure3x1(
  private val batch: List<GitCommand.Revert>,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
    withErrorNotification {
      // Each path kind is merged across commands in batch order and passed as its own list, so the
      // kinds stay separate.
      git.revert(
        executor.repository,
        batch.flatMap { it.addedPaths },
        batch.flatMap { it.removedPaths },
        batch.flatMap { it.modifiedPaths },
        control,
      )
    }
}
