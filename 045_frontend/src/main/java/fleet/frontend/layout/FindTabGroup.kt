package fleet.frontend.layout

/** The first tab group in this layout's split tree (depth first, in split order) that matches [predicate]. */
fun LayoutEntity.findTabGroup(predicate: (TabGroupEntity) -> Boolean): TabGroupEntity? = when (this) {
  is TabGroupEntity -> takeIf(predicate)
  is SplitPanelEntity -> splits.firstNotNullOfOrNull { it.findTabGroup(predicate) }
  else -> null
}
