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

  /** A copy drawn as hovered when [isHovered], and marked as the target of a drag and drop when [isDropTarget]. */
  fun copy(isHovered: Boolean, isDropTarget: Boolean, vararg noClash: Unit): TreeItemOpts =
    copy(isHovered = isHovered, isTargetedByDnd = isDropTarget)

  /**
   * A copy for the thumbnail of a drag: with [isDragged] the row is drawn as neither the cursor nor hovered, since it
   * stands under the pointer away from the tree, and at depth [depth] (its indent).
   */
  fun copy(vararg noClash: Unit, isSelected: Boolean, isDragged: Boolean, depth: Int): TreeItemOpts =
    copy(isSelected = isSelected, isCursor = isCursor && !isDragged, isHovered = isHovered && !isDragged, nodeDepth = depth)

  /** A copy drawn as the active (focused) row when [isRenaming], as a row whose name is being edited in place is. */
  fun copy(isRenaming: Boolean, vararg noClash: Unit): TreeItemOpts = copy(isFocused = isFocused || isRenaming)
}
