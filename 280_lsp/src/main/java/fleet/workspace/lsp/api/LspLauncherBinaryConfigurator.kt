package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.workspace.lsp.LspExecutableLauncher

/**
 * The module and arguments of a server as its [launcher] finds them.
 */
class LspLauncherBinaryConfigurator(val launcher: LspExecutableLauncher) : LspBinaryConfigurator {
  override var module: suspend (Host, List<ProjectRoot>) -> ProtocolPath? = { host, roots -> launcher.findModule(host, roots) }

  override var execArgv: suspend (Host, List<ProjectRoot>) -> List<String> = { host, roots -> launcher.execArgv(host, roots) }
}
