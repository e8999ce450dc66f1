/*
 * Adapts staging of one file's text into a suspending process callback that returns the git output
 * and reports errors through a notification.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure10x1(
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
  private val cmd: GitCommand.StageFile,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  /**
   * The progress id is unused; only the control channel reaches the git process.
   */
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
    withErrorNotification {
      stageFile(git, executor, cmd, control)
    }
}
