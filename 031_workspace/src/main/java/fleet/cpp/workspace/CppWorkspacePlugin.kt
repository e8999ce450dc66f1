/*
 * Loads C++ workspace support: it registers the clang and clang-format configurators, then binds
 * two backend labels to controllers that each serve a language server over LSP on the requested
 * host. The clangd and clangd-indexer backends differ only in the label and configuration object
 * they pass, and both hand awaitShutdown on to the server.
 */
package fleet.cpp.workspace

import fleet.api.HostId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.plugins.smartMode.workspace.BackendController
import fleet.plugins.smartMode.workspace.backendController
import fleet.workspace.lsp.serveLspInternal
import kotlinx.coroutines.CoroutineScope

class CppWorkspacePlugin : Plugin<Unit> {

  override val key get() = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerClangConfigurator()
    registerClangFormatConfigurator()
    backendController(pluginScope, CLANGD_LABEL, object : BackendController {
      override suspend fun CoroutineScope.runBackend(hostId: HostId, backendRequirements: BackendRequirements, awaitShutdown: suspend () -> Unit) {
        // A new configuration object is built on each backend run.
        pluginScope.serveLspInternal(hostId, CLANGD_LABEL, ClangdConfiguration(pluginScope), awaitShutdown)
      }
    })
    backendController(pluginScope, CLANGD_INDEXER_LABEL, object : BackendController {
      override suspend fun CoroutineScope.runBackend(hostId: HostId, backendRequirements: BackendRequirements, awaitShutdown: suspend () -> Unit) {
        pluginScope.serveLspInternal(hostId, CLANGD_INDEXER_LABEL, ClangdIndexerConfiguration(pluginScope), awaitShutdown)
      }
    })
  }

  companion object : Plugin.Key<Unit> {
  }
}
