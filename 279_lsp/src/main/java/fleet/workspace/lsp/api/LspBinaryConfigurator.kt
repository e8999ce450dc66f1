package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.common.topology.Host

/**
 * Each lambda gets the host and the project roots, so both the module path and the arguments can
 * differ per host and per root set.
 */
interface LspBinaryConfigurator {
  /**
   * Configures the module to run.
   */
  var module: suspend (Host, List<ProjectRoot>) -> ProtocolPath?

  /**
   * Arguments (NODE_OPTIONS, java flags, etc.) needed to start the module.
   */
  var execArgv: suspend (Host, List<ProjectRoot>) -> List<String>
}
