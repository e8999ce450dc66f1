/*
 * Looks up a plugin's icon entity for one theme.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.entities
import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.PluginIconTheme

fun findPluginIcon(pluginName: PluginName, theme: PluginIconTheme): PluginIcon? {
  // Returns the first icon under this name whose theme matches, or null.
  return entities(PluginIcon.IdAttr, pluginName)
    .find { pluginIcon ->
      pluginIcon.theme == theme
    }
}
