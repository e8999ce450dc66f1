package fleet.settings.plugin

/**
 * The first category gets a HalfGap and every later one a full Gap, each placed before the
 * category header and its items. An empty list gives an empty list.
 */
internal fun List<Pair<PluginListItem.Category, List<PluginListItem>>>.categoriesSeparatedWithGaps(): List<PluginListItem> =
  buildList {
    this@categoriesSeparatedWithGaps.forEachIndexed { index, (category, items) ->
      add(if (index != 0) PluginListItem.Gap else PluginListItem.HalfGap)
      add(category)
      addAll(items)
    }
  }
