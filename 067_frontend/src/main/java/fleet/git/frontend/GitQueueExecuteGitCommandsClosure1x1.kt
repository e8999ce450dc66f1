/*
 * Adapts staging of a batch of stage commands into a suspending process callback whose errors are
 * reported through a notification.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure1x1(
  private val batch: List<GitCommand.Stage>,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
    withErrorNotification {
      // The control channel is passed to every chunk's git run.
      stageChunks(batch, git, executor, control)
    }
}
