/*
 * Describes how an LSP server is run: an optional module-path resolver, plus download and option
 * settings given as builder blocks.
 */
package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.common.topology.Host

interface LspRunConfigurator {
  /**
   * A null property means no resolver is set; a set resolver may still return null.
   */
  var module: (suspend (Host, List<ProjectRoot>) -> ProtocolPath?)?

  fun download(config: LspRunDownloadConfigurator.() -> Unit)
  fun options(config: LspRunOptionsConfigurator.() -> Unit)
}
