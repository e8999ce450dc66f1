/*
 * Works out which plugins are requested by combining the plugin install commands from the bundled
 * config, the global settings and, when a project location was given, the project settings. A
 * companion helper finds the transitive dependencies of one plugin among a set of descriptors by
 * repeating one expansion step until the set stops changing. The project location passed to the
 * constructor decides whether project settings are read at all.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginsConfig
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.calculateRequestedPlugins
import fleet.common.plugins.bundledPluginsConfig
import fleet.common.plugins.pluginsToInstallKey
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.querySettingsKey

private class PluginConfigurator(val projectLocationFileAddress: FileAddress?) {

  companion object {
    private fun dependencyTreeTransitive(
      bundlesToLoad: Set<PluginDescriptor>,
      target: PluginName,
    ): Set<PluginName> {
      // Maps each descriptor's name to its dependency names; if two descriptors share a name, the
      // last one wins.
      val pluginToDeps = bundlesToLoad.associate { pluginDescriptor ->
        pluginDescriptor.name to pluginDescriptor.deps.keys
      }
      return dependencyTreeTransitive(pluginToDeps, target)
    }

    private fun dependencyTreeTransitive(
      pluginToDeps: Map<PluginName, Set<PluginName>>,
      target: PluginName,
      partialAnswer: Set<PluginName> = emptySet(),
    ): Set<PluginName> {

      // The first round takes the target's direct dependencies. Later rounds keep every plugin
      // already found and add its dependencies not yet in the set, so the set only grows.
      val dependencies = (if (partialAnswer.isEmpty()) {
        pluginToDeps[target] ?: emptyList()
      }
      else {
        partialAnswer.flatMap { plugin ->
          (pluginToDeps[plugin]?.filterNot {
            partialAnswer.contains(it)
          } ?: emptyList()) + plugin
        }
      }).toSet()
      // Stops at the fixpoint. For A→{B}, B→{C}, C→{}, the rounds give {B}, then {B,C}, then {B,C}
      // again, which is returned. A target with no dependencies yields an empty set at once, and
      // the target itself is absent unless a cycle leads back to it.
      return when {
        dependencies == partialAnswer -> dependencies
        else -> dependencyTreeTransitive(pluginToDeps, target, dependencies)
      }
    }
  }

  suspend fun addPluginGlobally(
    fileAddress: FileAddress?,
    pluginName: PluginName,
    installed: PluginInstalledState,
    trustedPlugins: PluginSet,
    frontendOnly: Boolean,
  ) {
  }

  private suspend fun requestedPlugins(): RequestedPluginConfiguration {
    val bundled: List<fleet.bundles.PluginCommand> = bundledPluginsConfig().commands
    val global: List<fleet.bundles.PluginCommand> = querySettingsKey(pluginsToInstallKey)
    // Without a project location, no project settings are read and this list is empty.
    val local: List<fleet.bundles.PluginCommand> = projectLocationFileAddress
                                                              ?.let { fileAddress ->
                                                                SettingsFileLocation.Project(fileAddress)
                                                              }
                                                              ?.let { projectLocation -> querySettingsKey(projectLocation, pluginsToInstallKey) } ?: emptyList()
    // Bundled, global and local commands are passed in that order; a null result becomes the empty
    // configuration.
    return calculateRequestedPlugins(PluginsConfig(bundled + global + local)) ?: RequestedPluginConfiguration.EMPTY
  }

}
