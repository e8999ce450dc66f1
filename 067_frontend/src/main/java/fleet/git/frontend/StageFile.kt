/*
 * Stages one file under its path with the content overload, turning the command's text view into a
 * string first.
 */
package fleet.git.frontend

import andel.text.charSequence

import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal suspend fun stageFile(
  git: GitBinary,
  executor: RepositoryCommandsExecutor,
  cmd: GitCommand.StageFile,
  control: Channel<ProcessCommand>,
): GitOutput = stage(git, executor.repository, cmd.path, cmd.text.view().charSequence().toString(), control)
