/*
 * A plugin whose load step first calls backendPluginsInstaller, then starts one worker for each
 * function reference. A final worker hands the plugin scope to the importing problems updater. The
 * plugin's key is its own companion object.
 */
package fleet.plugins.smartMode.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class SmartModeWorkspacePlugin : Plugin<Unit> {
  override fun ContributionScope.load(pluginScope: PluginScope) {
    backendPluginsInstaller(pluginScope)

    worker(::smartModeWorker)

    worker(::smartModePerformanceWorker)

    worker(::backendAutoImportUpdating)

    worker(::backendProgressUpdating)

    worker(::projectConfiguratorWorker)

    worker(::serveProjectRoots)

    worker(::backendExceptionsPropagationWorker)

    worker {
      importingSmartModeProblemsUpdating(pluginScope)
    }
  }

  override val key: Plugin.Key<Unit> = SmartModeWorkspacePlugin

  companion object : Plugin.Key<Unit>
}
