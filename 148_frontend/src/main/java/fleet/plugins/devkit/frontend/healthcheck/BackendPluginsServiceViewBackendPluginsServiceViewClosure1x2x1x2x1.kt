/*
 * Maps a PluginName to its name text, for use as a string transform.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.bundles.PluginName

internal object BackendPluginsServiceViewBackendPluginsServiceViewClosure1x2x1x2x1 : (PluginName) -> CharSequence {
  override fun invoke(it: PluginName): CharSequence = it.name

}
