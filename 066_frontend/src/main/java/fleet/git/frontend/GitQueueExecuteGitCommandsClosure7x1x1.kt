/*
 * Captures the executor, progress id, git binary, push command and cancellation token at
 * construction, so the push runs with no arguments and yields its GitOutput.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.authentication.AuthHelper
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure7x1x1(
    private val executor: RepositoryCommandsExecutor,
    private val progressId: BackendProgressId,
    private val git: GitBinary,
    private val cmd: GitCommand.Push,
    private val cancellationToken: GitCancellationToken,
) : suspend () -> GitOutput {
  /**
   * execGit supplies the output collector, and each invocation creates a new AuthHelper.
   */
  override suspend fun invoke(): GitOutput =
      execGit(executor, progressId) { collector ->
        git.push(
            repository = executor.repository,
            options = cmd.options,
            cancellationToken = cancellationToken,
            helper = AuthHelper(),
            collector = collector)
      }
}
