/*
 * Runs git reset in the executor's repository worktree, passing the reset mode's command-line flag
 * before the target object id, and returns the process output.
 */
package fleet.git.frontend

import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal suspend fun resetStage(
  git: GitBinary,
  cmd: GitCommand.Reset,
  executor: RepositoryCommandsExecutor,
  control: Channel<ProcessCommand>,
): GitOutput = git.exec("reset", listOf(cmd.mode.cli, cmd.oid), executor.repository.worktree, control)
