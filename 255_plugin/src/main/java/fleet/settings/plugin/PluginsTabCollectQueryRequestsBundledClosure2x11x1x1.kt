/*
 * Keeps a plugin unless its "visible" meta entry is exactly "false" or its name is in
 * ALL_MICRO_PLUGINS, so a missing entry counts as visible.
 */
package fleet.settings.plugin

import fleet.bundles.PluginDescriptor

internal object PluginsTabCollectQueryRequestsBundledClosure2x11x1x1 : (PluginDescriptor) -> Boolean {
  override fun invoke(item: PluginDescriptor): Boolean =
    item.meta["visible"] != "false" &&
    item.name.name !in ALL_MICRO_PLUGINS
}
