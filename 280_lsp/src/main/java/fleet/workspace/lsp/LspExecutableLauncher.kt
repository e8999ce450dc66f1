package fleet.workspace.lsp

import fleet.api.ProjectRoot
import fleet.api.exec.Process
import fleet.common.topology.Fsdaemon

import kotlinx.coroutines.CoroutineScope

/**
 * Starts a language server process for the given roots and runs body with it inside a coroutine
 * scope.
 */
interface LspExecutableLauncher {
  suspend fun launch(
    fsdaemon: Fsdaemon,
    roots: List<ProjectRoot>,
    progressReporter: LspProgressReporter,
    body: suspend CoroutineScope.(Process) -> Unit,
  )
}
