/*
 * Resumes the git operation named by cmd.operation inside withErrorNotification, committing
 * cmd.message first when cmd.commit is set. The result is either the commit output or the continue
 * output, never both.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.getExitCode
import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import kotlinx.coroutines.channels.Channel

internal class GitQueueExecuteGitCommandsClosure4x1(
  private val cmd: GitCommand.Continue,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput =
    withErrorNotification {
      // Commits first when requested; a failed or unknown exit code stops before "--continue".
      if (cmd.commit) {
        // Naming control leaves the user and amend parameters at their defaults.
        val commitOutput = git.commit(executor.repository, cmd.message, control = control)
        if (commitOutput.exitStatus.getExitCode() != 0) {
          // This returns from the withErrorNotification lambda only, so the commit output becomes
          // the method's result.
          return@withErrorNotification commitOutput
        }
      }
      val worktree = executor.repository.getWorktree()
      // Runs the operation with "--continue" in the worktree from getWorktree(); this is the
      // result when no commit ran or it exited 0.
      git.exec(cmd.operation, listOf("--continue"), worktree, control)
    }
}
