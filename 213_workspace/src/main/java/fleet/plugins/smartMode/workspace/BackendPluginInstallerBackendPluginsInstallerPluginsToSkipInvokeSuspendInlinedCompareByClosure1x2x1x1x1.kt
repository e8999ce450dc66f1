/*
 * Compares PluginName values by their name property using compareValues, so sorted collections of
 * plugin names follow that ordering.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.PluginName

// Orders plugin names by their name.
class BackendPluginInstallerBackendPluginsInstallerPluginsToSkipInvokeSuspendInlinedCompareByClosure1x2x1x1x1 : Comparator<PluginName> {

  override fun compare(o1: PluginName, o2: PluginName): Int =
    compareValues(o1.name, o2.name)
}
