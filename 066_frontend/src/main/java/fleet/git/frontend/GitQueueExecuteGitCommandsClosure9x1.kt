/*
 * Checks out cmd.branch against cmd.upstream via execGit, wrapped in a notification whose success
 * and failure texts name the branch.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

class GitQueueExecuteGitCommandsClosure9x1(
  val cmd: GitCommand.Checkout, val executor: RepositoryCommandsExecutor, val git: GitBinary) :
  suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend operator fun invoke(
    progressId: BackendProgressId, cancellationToken: GitCancellationToken
  ): GitOutput {
    val successMessage = "Checked out ${cmd.branch} successfully"
    val failureMessage = "Failed to check out ${cmd.branch}"
    // The collector supplied by execGit is forwarded to git.checkout, and the result of execGit
    // becomes this method's output.
    return withNotification(successMessage, failureMessage, command = {
      execGit(executor, progressId) { collector ->
        git.checkout(executor.repository, cmd.branch, cmd.upstream, cancellationToken, collector)
      }
    })
  }

}
