package fleet.workspace.lsp

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.exec.Process
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host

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

  /**
   * The path of the server executable for the roots on [host], ready to run; null when there is none.
   */
  suspend fun findModule(host: Host, roots: List<ProjectRoot>): ProtocolPath? = null

  suspend fun execArgv(host: Host, roots: List<ProjectRoot>): List<String> = emptyList()
}
