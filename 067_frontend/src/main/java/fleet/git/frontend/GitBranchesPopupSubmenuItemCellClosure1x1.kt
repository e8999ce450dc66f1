/*
 * Draws a right-pointing chevron in a submenu item's cell, tinting the icon with the cell's text
 * color so it follows the row's color state.
 */
package fleet.git.frontend

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

internal object GitBranchesPopupSubmenuItemCellClosure1x1 : Function2<ElnoviaContext, ItemCellColors, Unit> {
  override fun invoke(groupItemCell: ElnoviaContext, colors: ItemCellColors) {
    with(groupItemCell) {
      Icon(ThemeKeys.chevronRightIcon, colors = mapOf("icon" to colors.text))
    }
  }
}
