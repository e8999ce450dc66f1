package fleet.frontend.ui.layout.window

import fleet.frontend.layout.SplitPanelEntity

/** True when this panel is split, into several parts or into a nested panel. */
internal fun SplitPanelEntity.hasNestedSplit(): Boolean =
  splits.size > 1 || splits.any { it is SplitPanelEntity }
