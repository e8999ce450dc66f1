package elnovia.ui.components.tree

import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.text.TextMatching
import elnovia.ReadScope

/**
 * Per-render state handed to a TreeItem's content. The four overridden flags satisfy ItemOpts.
 * nodeDepth is the value calculateXOffset receives, and isTargetedByDnd and matcher are optional,
 * defaulting to false and null.
 */
data class TreeItemOpts(
  override val isFocused: Boolean,
  override val isHovered: Boolean,
  override val isSelected: Boolean,
  override val isCursor: Boolean,
  val hasSelectionAbove: Boolean,
  val hasSelectionBelow: Boolean,
  val isExpanded: Boolean,
  val isToggleable: Boolean,
  val isTargetedByDnd: Boolean = false,
  val nodeDepth: Int,
  val indentLeaf: Boolean,
  val selectionBorderEnabled: Boolean,
  val calculateXOffset: (ReadScope.(nodeDepth: Int) -> Dp) = calculateDefaultXOffset,
  val matcher: TextMatching.Matcher? = null,
) : ItemOpts {
  /**
   * A copy drawn as focused when [focusage] (as a row whose context menu is open), and marked as the target of a drag
   * and drop when [isDropTargeted]. [noClash] is never passed.
   */
  fun copy(vararg noClash: Unit, focusage: Boolean = isFocused, isDropTargeted: Boolean = isTargetedByDnd): TreeItemOpts =
    copy(isFocused = focusage, isTargetedByDnd = isDropTargeted)

  /** A copy drawn as the active (focused) row when [isActive], as a row being edited in place is. */
  fun copy(vararg noClash: Unit, isActive: Boolean): TreeItemOpts = copy(isFocused = isActive)
}
