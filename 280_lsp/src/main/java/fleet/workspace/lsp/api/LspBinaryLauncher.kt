/*
 * Starts a language server as a native process on the daemon's host. The module configurator
 * supplies the executable path and the run-options configurator supplies its arguments, both
 * resolved from host and roots. findModule and execArgv expose these lookups separately.
 */
package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspProgressReporter
import kotlinx.coroutines.CoroutineScope

class LspBinaryLauncher(
  private val moduleConfigurator: LspRunModuleConfigurator,
  private val runOptionsConfigurator: LspRunOptionsConfigurator,
) : LspExecutableLauncher {

  override suspend fun launch(fsdaemon: Fsdaemon, roots: List<ProjectRoot>, progressReporter: LspProgressReporter, body: suspend (CoroutineScope, Process) -> Unit) {
    // Fails with IllegalStateException when no binary path is resolved, before any process starts.
    val path = checkNotNull(moduleConfigurator.path(fsdaemon.host, roots)) { "No language server binary found" }
    val args = runOptionsConfigurator.execArgv(fsdaemon.host, roots)
    // The guard avoids building the message string unless debug logging is on.
    if (logger.isDebugEnabled) {
      logger.debug("Executing ${path} with args ${args}")
    }

    fsdaemon.host.exec.process(path.joinToString(), *args.toTypedArray()).use(body)
  }

  /**
   * Same lookup launch uses, but returns null instead of failing.
   */
  override suspend fun findModule(host: Host, roots: List<ProjectRoot>): ProtocolPath? = moduleConfigurator.path(host, roots)

  override suspend fun execArgv(host: Host, roots: List<ProjectRoot>): List<String> = runOptionsConfigurator.execArgv(host, roots)

  companion object {
    private val logger = KLoggers.logger(LspBinaryLauncher::class)
  }
}
