/*
 * Sorts NewConfigurationItem entries by plugin name with compareValues, and it throws a
 * ClassCastException if either element has a different type.
 */
package fleet.settings.plugin

class PluginsTabCollectQueryRequestsInvokeSuspendLambdaInlinedSortedByClosure2x11x1x19x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((a as PluginListItem.NewConfigurationItem).pluginInfo.name,
                         (b as PluginListItem.NewConfigurationItem).pluginInfo.name)
  }
}
