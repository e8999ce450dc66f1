/*
 * Stages every path from a batch of stage commands in the repository, inside
 * withErrorNotification.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure1x1(
  private val batch: List<GitCommand.Stage>,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput =
    withErrorNotification {
      var output: GitOutput? = null
      // stage all paths in chunks of 100, keeping the last output
      for (i in batch.flatMap { it.paths }.chunked(100)) {
        output = stage(git, executor.repository, i, cancellationToken)
      }
      // If the batch holds no paths, the loop never runs, output stays null, and this throws a
      // NullPointerException.
      output!!
    }
}
