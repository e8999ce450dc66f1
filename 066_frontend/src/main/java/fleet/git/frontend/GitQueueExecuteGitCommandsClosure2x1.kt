/*
 * Unstages every path from a batch of unstage commands as one queued suspend function, with errors
 * reported as notifications.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure2x1(
  private val batch: List<GitCommand.Unstage>,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput =
    withErrorNotification {
      // Unstage in chunks of 100 paths; the output of the last chunk is returned
      batch.flatMap { it.paths }
        .chunked(100)
        .fold(null as GitOutput?) { _, chunk -> git.unstage(executor.repository, chunk, cancellationToken) }!!
    }
}
