package fleet.settings.plugin

// Orders plugin list items by plugin name.
class PluginsTabCollectQueryRequestsInvokeSuspendLambdaInlinedSortedByClosure2x11x1x46x1<T> : Comparator<T> {
  /**
   * Both arguments are cast to PluginListItem.Item, so sorting a list holding any other item kind
   * throws ClassCastException; compareValues puts a null name before any non-null one.
   */
  override fun compare(a: T, b: T): Int =
    compareValues((a as PluginListItem.Item).pluginInfo.name, (b as PluginListItem.Item).pluginInfo.name)
}
