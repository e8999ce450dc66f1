/*
 * Defines a plugin without a configuration value whose load hook makes five contribution calls
 * within the given ContributionScope.
 */
package fleet.maven.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class MavenWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object serves as the key, so all instances share one key.
   */
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {

    createMavenBuildExtensions()
    createSingleton()
    createMavenRunExtensions()
    createMavenWorkspaceRunAnythingProvider()
    mavenToolchain()
  }
}
