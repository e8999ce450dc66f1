/*
 * Formats a plugin name as a bullet line: " • " followed by the name.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName

internal object ConfigEditingAddPluginGloballyResClosure : (PluginName) -> CharSequence {
   override fun invoke(pluginDescriptor: PluginName): CharSequence = " • ${pluginDescriptor.name}"
 }
