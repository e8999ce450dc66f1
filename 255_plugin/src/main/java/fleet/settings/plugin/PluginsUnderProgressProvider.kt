/*
 * Collects the names of every entry from PluginsManagementActionProgress.all() into a set,
 * removing duplicates.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName

internal object PluginsUnderProgressProvider : () -> Set<PluginName> {
  override fun invoke(): Set<PluginName> = PluginsManagementActionProgress.all().map { it.name }.toSet()
}
