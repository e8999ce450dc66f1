/*
 * Orders Item entries by whether an update is available. The value false sorts before true, so
 * items that have an available update come first.
 */
package fleet.settings.plugin

class PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x3<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((a as PluginListItem.Item).availableUpdateVersion == null,
                         (b as PluginListItem.Item).availableUpdateVersion == null)
  }
}
