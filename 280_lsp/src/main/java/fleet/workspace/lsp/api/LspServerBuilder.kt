/*
 * Registers an LSP server with the workspace and starts it on demand. `lspServer` applies the
 * builder once, stores a `ProjectConfiguratorEntity` built from the builder's id, label and file
 * patterns, and registers a `BackendController` under the same label. Each time that controller
 * runs the backend, `serveLsp` opens a supervisor scope, builds a fresh `LspServerConfigurator`
 * from the stored configuration lambda, and hands the resulting configuration to
 * `serveLspInternal`.
 */
package fleet.workspace.lsp.api

import fleet.api.HostId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.plugins.smartMode.workspace.BackendController
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.plugins.smartMode.workspace.backendController
import fleet.util.async.withSupervisor
import fleet.workspace.lsp.serveLspInternal
import kotlinx.coroutines.CoroutineScope

suspend fun serveLsp(pluginScope: PluginScope, hostId: HostId, label: String, cc: suspend () -> Unit, configuration: LspServerConfigurator.(CoroutineScope) -> Unit) {
  withSupervisor { lspScope ->
    val configurator = LspServerConfigurator().apply { configuration(lspScope) }
    // The configuration lambda must have set `id` and called `configureClient` and `runLsp`,
    // otherwise reading those `lateinit` fields throws.
    val lspConfiguration = configurator.createLspConfiguration(pluginScope)
    serveLspInternal(pluginScope, hostId, label, lspConfiguration, cc)
  }
}

fun ContributionScope.lspServer(
  pluginScope: PluginScope,
  config: LspServerBuilder.() -> Unit,
) {
  // The builder is applied only here, at registration, and its label is shared by the entity and
  // the backend controller.
  val builder = LspServerBuilder().apply(config)
  new(ProjectConfiguratorEntity) {
    it[ProjectConfiguratorEntity.idAttr] = builder.configuratorId
    it[ProjectConfiguratorEntity.labelAttr] = builder.label
    it[ProjectConfiguratorEntity.configuratorAttr] = LspGenericConfigurator(builder.projectFilePatterns)
  }

  backendController(pluginScope, builder.label, object : BackendController {
    override suspend fun CoroutineScope.runBackend(hostId: HostId, requirements: BackendRequirements, cc: suspend () -> Unit) {
      // Reusing `builder.configuration` means every backend start runs the DSL again on a new
      // configurator.
      serveLsp(pluginScope, hostId, builder.label, cc, configuration = builder.configuration)
    }
  })
}
