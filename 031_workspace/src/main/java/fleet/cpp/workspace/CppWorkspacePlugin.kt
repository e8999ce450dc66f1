package fleet.cpp.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.workspace.backendController
import fleet.workspace.lsp.serveLspInternal

class CppWorkspacePlugin : Plugin<Unit> {

  override val key get() = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerClangConfigurator()
    registerClangFormatConfigurator()
    // Each label gets its own controller, so clangd and the indexer run as separate LSP servers
    // with separate configurations.
    backendController(pluginScope, CLANGD_LABEL) { hostId, _, cc ->
      pluginScope.serveLspInternal(hostId, CLANGD_LABEL, ClangdConfiguration(pluginScope), cc)
    }
    // The indexer uses the same hostId and connection but its own configuration type.
    backendController(pluginScope, CLANGD_INDEXER_LABEL) { hostId, _, cc ->

      pluginScope.serveLspInternal(hostId, CLANGD_INDEXER_LABEL, ClangdIndexerConfiguration(pluginScope), cc)
    }
  }

  companion object : Plugin.Key<Unit> {
  }
}
