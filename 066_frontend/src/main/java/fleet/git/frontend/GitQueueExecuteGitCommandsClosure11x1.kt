/*
 * Adapts one reset command to the queue's suspend function shape, running it under a notification
 * named after the target oid with a failure message.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure11x1(
  private val cmd: GitCommand.Reset,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput =
    withNotification("Reset to ${cmd.oid}", "Failed to reset") {
      // progressId is not used here; only the cancellation token is passed on to the nested
      // closure.
      GitQueueExecuteGitCommandsClosure11x1x1(git, cmd, executor, cancellationToken).invoke()
    }
}
