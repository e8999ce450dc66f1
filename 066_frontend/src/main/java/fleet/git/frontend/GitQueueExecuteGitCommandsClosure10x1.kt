/*
 * Stages the given text of one file at its path in the executor's repository, inside
 * withErrorNotification.
 */
package fleet.git.frontend

import andel.text.charSequence
import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure10x1(
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
  private val cmd: GitCommand.StageFile,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput =
    withErrorNotification {
      // The text is read from the command's text view as a char sequence and turned into a String
      // before staging.
      stage(git, executor.repository, cmd.path, cmd.text.view().charSequence().toString(), cancellationToken)
    }
}
