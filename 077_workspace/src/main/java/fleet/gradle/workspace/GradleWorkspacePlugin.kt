package fleet.gradle.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class GradleWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createGradleRunExtensions()
    createGradleWorkspaceRunAnythingProvider()
    createSingleton()
  }
}
