/*
 * Registers an LSP server as a plugin contribution and starts it on demand. lspServer fills a
 * builder, records an LspGenericConfiguratorEntity from its id, label and file patterns, then
 * registers a backend controller whose runBackend calls serveLsp. serveLsp applies the
 * configuration inside withSupervisor and hands the result to serveLspInternal.
 */
package fleet.workspace.lsp.api

import fleet.api.HostId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.plugins.smartMode.workspace.BackendController
import fleet.plugins.smartMode.workspace.backendController
import fleet.util.async.withSupervisor
import fleet.workspace.lsp.serveLspInternal
import kotlinx.coroutines.CoroutineScope

public suspend fun serveLsp(
  pluginScope: PluginScope,
  hostId: HostId,
  label: String,
  cc: suspend () -> Unit,
  configuration: LspServerConfigurator.(CoroutineScope) -> Unit,
) {
  withSupervisor { lspScope ->
    val configurator = LspServerConfigurator()
    // The configuration lambda receives lspScope, so any work it starts runs under the scope
    // serveLsp opens.
    configuration(configurator, lspScope)
    // Runs after configuration so that every setting the lambda applied is included.
    val lspConfiguration = configurator.createLspConfiguration(pluginScope)

    serveLspInternal(
      pluginScope,
      hostId,
      label,
      lspConfiguration,
      cc,
    )
  }
}

public fun ContributionScope.lspServer(
  pluginScope: PluginScope,
  config: LspServerBuilder.() -> Unit,
) {
  val builder = LspServerBuilder()
  config(builder)

  new(LspGenericConfiguratorEntity::class) {
    this.configuratorId = builder.configuratorId
    this.labelName = builder.label
    this.patterns = builder.projectFilePatterns
  }

  // Each runBackend call reads label and configuration from the same builder that config filled.
  backendController(pluginScope, builder.label, object : BackendController {
    override suspend fun CoroutineScope.runBackend(hostId: HostId, requirements: BackendRequirements, cc: suspend () -> Unit) {
      serveLsp(
        pluginScope = pluginScope,
        hostId = hostId,
        label = builder.label,
        cc = cc,
        configuration = builder.configuration
      )
    }
  })
}
