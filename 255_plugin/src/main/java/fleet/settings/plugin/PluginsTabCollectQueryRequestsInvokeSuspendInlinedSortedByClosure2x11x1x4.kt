/*
 * Sorts Item entries alphabetically by plugin name, and casting a non-Item element throws a
 * ClassCastException.
 */
package fleet.settings.plugin

class PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x4<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((a as PluginListItem.Item).pluginInfo.name,
                         (b as PluginListItem.Item).pluginInfo.name)
  }
}
