/*
 * Continues a paused git operation, committing first when the command asks for it. A failed commit
 * is returned at once. After a successful commit, any operation other than rebase stops there
 * unless a sequencer directory exists. Every other path ends in a --continue call.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.exists
import fleet.api.isSuccess
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

internal class GitQueueExecuteGitCommandsClosure4x1(
  private val cmd: GitCommand.Continue,
  private val git: GitBinary,
  private val executor: RepositoryCommandsExecutor,
) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput =
    withErrorNotification {
      if (cmd.commit) {
        val commitOutput = git.commit(executor.repository, cmd.message, cancellationToken = cancellationToken)
        if (!commitOutput.exitStatus.isSuccess()) return@withErrorNotification commitOutput
        // The commit of a cherry-pick's or revert's last (or only) commit ends it: git keeps no sequencer to continue.
        val sequencer = executor.repository.dotGitPath.resolveChild("sequencer").path
        if (cmd.operation != "rebase" && !git.host.fs.fs.exists(sequencer)) return@withErrorNotification commitOutput
      }

      // For operation "revert", this passes "revert" and "--continue" with the repository
      // worktree.
      git.exec(cmd.operation, listOf("--continue"), executor.repository.worktree, cancellationToken)
    }
}
