package fleet.settings.plugin

// Orders plugin list items by plugin name.
class PluginsTabCollectQueryRequestsInvokeSuspendLambdaLambdaInlinedSortedByClosure2x11x1x46x45x1<T> : Comparator<T> {
  /**
   * Both arguments are cast to PluginListItem.Item, so only lists of plain items may be sorted
   * with this; compareValues orders a null name first.
   */
  override fun compare(a: T, b: T): Int =
    compareValues((a as PluginListItem.Item).pluginInfo.name, (b as PluginListItem.Item).pluginInfo.name)
}
