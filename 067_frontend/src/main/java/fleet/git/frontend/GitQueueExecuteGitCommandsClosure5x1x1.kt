/*
 * Defers one git.commit call as a no-argument suspend function, with the message, user, amend flag
 * and control channel fixed at construction.
 */
package fleet.git.frontend

import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure5x1x1(
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
  private val cmd: GitCommand.Commit,
  private val control: Channel<ProcessCommand>,
) : suspend () -> GitOutput {
  /**
   * Unlike the closures taking a progress id, this is not wrapped in withErrorNotification.
   */
  override suspend fun invoke(): GitOutput =
    git.commit(executor.repository, cmd.message, cmd.user, cmd.amend, control)
}
