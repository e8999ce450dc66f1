/*
 * Maps each plugin descriptor to a BasicPluginInfo through toBasicPluginInfo, giving one result
 * per input.
 */
package fleet.settings.plugin

import fleet.bundles.PluginDescriptor

internal object PluginsTabCollectQueryRequestsBundledClosure2x11x1x3 : (PluginDescriptor) -> BasicPluginInfo {
  override fun invoke(it: PluginDescriptor): BasicPluginInfo {
    return it.toBasicPluginInfo()
  }
}
