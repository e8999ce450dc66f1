/*
 * Wraps a push command as a suspend function of progress id and cancellation token, and runs the
 * push step under a success or failure notification.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure7x1(val executor: RepositoryCommandsExecutor,
                                                    val git: GitBinary,
                                                    val cmd: GitCommand.Push) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend operator fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput {
    return withNotification("Pushed successfully", "Failed to push") {
      // The push step is built anew on each call, so it binds this call's progress id and token.
      GitQueueExecuteGitCommandsClosure7x1x1(executor, progressId, git, cmd, cancellationToken)()
    }
  }
}
