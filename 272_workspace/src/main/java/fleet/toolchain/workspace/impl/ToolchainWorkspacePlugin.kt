/*
 * Registers a plugin whose load step starts five workers: active bindings, project-root-based and
 * host-based providers, default toolchain and missing toolchain.
 */
package fleet.toolchain.workspace.impl

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

import fleet.toolchain.workspace.impl.binding.activeBindingsWorker
import fleet.toolchain.workspace.impl.binding.defaultToolchainWorker
import fleet.toolchain.workspace.impl.binding.missingToolchainWorker
import fleet.toolchain.workspace.impl.provider.hostBasedProviderWorker
import fleet.toolchain.workspace.impl.provider.projectRootBasedProviderWorker

class ToolchainWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, so the class name itself can be used as its
   * Plugin.Key<Unit>.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = ToolchainWorkspacePlugin

  /**
   * Each worker call registers one lambda in the contribution scope; pluginScope is not read here.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker { activeBindingsWorker() }
    worker { projectRootBasedProviderWorker() }
    worker { hostBasedProviderWorker() }
    worker { defaultToolchainWorker() }
    worker { missingToolchainWorker() }
  }
}
