/*
 * Packages a commit command as a suspend function of progress id and cancellation token, so a
 * queue can run it later and receive its GitOutput.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure5x1(
    private val git: GitBinary,
    private val executor: RepositoryCommandsExecutor,
    private val cmd: GitCommand.Commit,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(
      progressId: BackendProgressId,
      cancellationToken: GitCancellationToken,
  ): GitOutput =
      withNotification(
          successTitle = "Commit successful",
          errorTitle = "Failed to commit") {
            // Message, user and amend come from the captured command, while the repository is read
            // from the executor only when invoke runs.
            git.commit(
                repository = executor.repository,
                message = cmd.message,
                user = cmd.user,
                amend = cmd.amend,
                cancellationToken = cancellationToken,
            )
          }
}
