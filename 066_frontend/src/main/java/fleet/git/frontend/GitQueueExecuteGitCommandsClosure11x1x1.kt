/*
 * Runs git reset in the repository worktree with the command's mode flag and object id. It honours
 * the given cancellation token and returns git's output.
 */
package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure11x1x1(
  private val git: GitBinary,
  private val cmd: GitCommand.Reset,
  private val executor: RepositoryCommandsExecutor,
  private val cancellationToken: GitCancellationToken,
) : suspend () -> GitOutput {
  override suspend fun invoke(): GitOutput {
    return git.exec(
      "reset",
      listOf(cmd.mode.cli, cmd.oid),
      executor.repository.worktree,
      cancellationToken,
    )
  }
}
