package fleet.tailwindcss.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.api.lspServer

/**
 * Serves the Tailwind CSS language server for the project roots that hold a tailwind config file; the
 * server's configuration is [TailwindCssWorkspacePluginLoadClosure].
 */
class TailwindCssWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = TailwindCssWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    lspServer(pluginScope, TailwindCssWorkspacePluginLoadClosure)
  }
}
