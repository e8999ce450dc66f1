/*
 * Maps a plugin descriptor to the string held in its name's name property.
 */
package fleet.frontend

import fleet.bundles.PluginDescriptor

object FrontendPluginsCreateFusConfigAndQuitIfNeededClosure2x1:(PluginDescriptor)->CharSequence  {
  override fun invoke(it: PluginDescriptor): CharSequence {
    return it.name.name
  }
}
