/*
 * Stages the paths of all given stage commands, merged into one list, with one sequential stage
 * call per chunk of up to 100 paths.
 */
package fleet.git.frontend

import fleet.api.ProcessCommand
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput

import kotlinx.coroutines.channels.Channel

internal suspend fun stageChunks(
  batch: List<GitCommand.Stage>,
  git: GitBinary,
  executor: RepositoryCommandsExecutor,
  control: Channel<ProcessCommand>,
): GitOutput {
  var res: GitOutput? = null
  batch
    .flatMap { it.paths }
    .chunked(100) // stage the paths in chunks of 100, keeping the last output
    .forEach {
      res = stage(git, executor.repository, it, control)
    }
  // Throws when there are no paths at all; otherwise only the last chunk's output is returned, so
  // 250 paths make three calls and yield the third's.
  return res!!
}
