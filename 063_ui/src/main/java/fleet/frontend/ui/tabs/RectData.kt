package fleet.frontend.ui.tabs

import androidx.compose.ui.geometry.Rect
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import elnovia.ui.components.split.SplitPart

/**
 * Drop-target rectangle for a group within a split; tabRow and singleZone default to false unless
 * set.
 */
internal data class RectData(
  val split: SplitPanelEntity,
  val group: TabGroupEntity,
  val splitPart: SplitPart,
  val rect: Rect,
  val tabRow: Boolean = false,
  val singleZone: Boolean = false,
) {
  /**
   * The same rectangle named by its use: a tab row, or the only drop zone of a source tab group
   * that holds a single tab.
   */
  constructor(
    split: SplitPanelEntity,
    group: TabGroupEntity,
    splitPart: SplitPart,
    rect: Rect,
    vararg noClash: Unit,
    isTabRow: Boolean = false,
    isSourceTabGroup: Boolean = false,
  ) : this(split, group, splitPart, rect, isTabRow, isSourceTabGroup)
}
