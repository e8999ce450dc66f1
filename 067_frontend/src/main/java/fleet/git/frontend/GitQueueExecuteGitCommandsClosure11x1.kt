/*
 * Adapts a reset to the command's object id into a suspending process callback, wrapping the git
 * run in success and failure notifications.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure11x1(
  private val cmd: GitCommand.Reset,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
    withNotification("Reset to ${cmd.oid}", "Failed to reset") {
      resetStage(git, cmd, executor, control)
    }
}
