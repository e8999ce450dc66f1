/*
 * Runs a git fetch for the executor's repository as a suspendable step. The progress id goes to
 * execGit, and the control channel goes into fetch so the running process can be steered.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.authentication.AuthHelper
import fleet.frontend.layout.lastFocusedWindow
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import kotlinx.coroutines.channels.Channel

internal class GitOperationsFetchClosure2x1(
  private val executor: RepositoryCommandsExecutor,
  private val git: GitBinary,
  private val options: GitFetchOptions,
) : suspend (BackendProgressId, Channel<ProcessCommand>) -> GitOutput {
  override suspend fun invoke(progressId: BackendProgressId, control: Channel<ProcessCommand>): GitOutput {
    // The fetch call receives the output sink supplied by execGit. A new AuthHelper and the window
    // focused at that moment are passed along with the options.
    return executor.execGit(progressId) { output ->
      fetch(
        git,
        executor.repository,
        options,
        AuthHelper(),
        control,
        lastFocusedWindow(),
        output,
      )
    }
  }
}
