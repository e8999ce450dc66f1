/*
 * Loading the plugin sets up completion reporting, starts a worker that records the installed
 * Emmet and node paths in a kernel entity, then registers an external snippets provider.
 */
package fleet.plugins.emmet.frontend

import fleet.frontend.code.snippets.externalSnippetsProvider
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class EmmetPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerCompletionReporting(this)
    // Installs emmet and the node executable, then stores both paths in a new entity
    worker(this, "install emmet") {
      val nemmetPath = copyEmmet()
      val nodeExePath = nodeExe()
      // Reached only after both paths are computed, so a throw from either call creates no entity.
      change {
        new(EmmetPathEntity) {
          it[EmmetPathEntity.nodePathAttr] = nodeExePath
          it[EmmetPathEntity.nemmetPathAttr] = nemmetPath
        }
      }
    }
    externalSnippetsProvider(EmmetProvider(pluginScope))
  }
}
