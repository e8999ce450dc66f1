/*
 * Builds a change-scope action that stores a resolved icon path as a new PluginIcon entity for one
 * plugin name and theme. It creates nothing when findPluginIcon already returns an icon for that
 * pair, and resolvedPath then goes unused.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.PluginIconTheme
import java.nio.file.Path

internal class PluginsManagementPluginResolveIconClosure3x1(
  private val pluginName: PluginName,
  private val iconTheme: PluginIconTheme,
  private val resolvedPath: Path
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val icon = findPluginIcon(pluginName, iconTheme)
    if (icon == null) {
      changeScope.new(PluginIcon) {
        it[PluginIcon.idAttr] = pluginName
        it[PluginIcon.themeAttr] = iconTheme
        it[PluginIcon.pathAttr] = resolvedPath
      }
    }
  }
}
