/*
 * Stateless function object that turns a PluginName into its name text.
 */
package fleet.plugins.devkit.frontend

import fleet.bundles.PluginName

internal object HealthCheckTabEntityBackendPluginsServiceViewClosure1x2x1x2x1 : (PluginName) -> CharSequence {
  override fun invoke(it: PluginName): CharSequence = it.name
}
