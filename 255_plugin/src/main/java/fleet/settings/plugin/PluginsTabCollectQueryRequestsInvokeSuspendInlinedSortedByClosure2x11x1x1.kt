/*
 * Orders NewConfigurationItem entries by plugin name using compareValues, and an element of any
 * other type fails its cast with a ClassCastException.
 */
package fleet.settings.plugin

class PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((a as PluginListItem.NewConfigurationItem).pluginInfo.name,
                         (b as PluginListItem.NewConfigurationItem).pluginInfo.name)
  }
}
