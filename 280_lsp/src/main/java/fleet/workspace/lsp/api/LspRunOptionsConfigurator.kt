package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.common.topology.Host

class LspRunOptionsConfigurator {
  /**
   * By default, no extra arguments are passed, whatever the host or roots.
   */
  var execArgv: suspend (Host, List<ProjectRoot>) -> List<String> =  { _, _ -> emptyList() }
}
