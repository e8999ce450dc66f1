/*
 * Collects an LSP server's label, configurator id, file patterns and setup block. Reading a
 * lateinit field before it is set throws, and the default setup block fails unless configure
 * replaces it.
 */
package fleet.workspace.lsp.api

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern

import kotlinx.coroutines.CoroutineScope

class LspServerBuilder() {
  lateinit var label: String

  lateinit var configuratorId: ConfiguratorId

  lateinit var projectFilePatterns: List<Pattern>

  internal var configuration: LspServerConfigurator.(CoroutineScope) -> Unit = {
    error("LSP server has not been configured!")
  }

  fun configure(configuration: LspServerConfigurator.(CoroutineScope) -> Unit) {
    this.configuration = configuration
  }
}
