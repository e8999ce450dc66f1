/*
 * Supplies the initial installed-versions value, an empty persistent hash map, so every version
 * lookup starts out null.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginVersion

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

internal object PluginsTabViewPluginsTabViewInstalledVersionsStateClosure1x1 : () -> PersistentMap<PluginName, PluginVersion> {
  override fun invoke(): PersistentMap<PluginName, PluginVersion> = persistentHashMapOf()
}
