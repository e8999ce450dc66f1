/*
 * Unstages every path from a batch of Unstage commands in the executor's repository, inside
 * withErrorNotification; progressId is unused and control goes to each git call.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure2x1(
  private val batch: List<GitCommand.Unstage>,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
    withErrorNotification {
      // Paths are unstaged in chunks of 100; the output of the last chunk is returned.
      var output: GitOutput? = null
      // Paths from all commands are merged in batch order before chunking, so 250 paths give calls
      // of 100, 100 and 50.
      for (chunk in batch.flatMap { it.paths }.chunked(100)) {
        output = git.unstage(executor.repository, chunk, control)
      }
      // With no paths at all, no chunk runs, output stays null and this throws.
      output!!
    }
}
