package fleet.frontend.ui.layout.window

import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity

/** Every tab group under this panel, nested panels included, in depth-first order. */
internal fun SplitPanelEntity.tabGroupsRecursive(): List<TabGroupEntity> =
  splits.flatMap { split ->
    when (split) {
      is TabGroupEntity -> listOf(split)
      is SplitPanelEntity -> split.tabGroupsRecursive()
      else -> emptyList()
    }
  }
