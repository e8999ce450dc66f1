/*
 * Draws one row of a go-to result list, as a function object that a list cell calls with its row
 * scope and colors. The row shows the item's icon or an indent when it has none, then its name
 * built with the matcher, then an optional tail text with a tooltip. A stretching gap follows,
 * which pushes trailing content built from the list options and item to the far end.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.boundary

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1<T>(
  private val groups: GotoProviderWithSeparatedGroups<T>,
  private val item: T,
  private val matcher: GotoMatcher,
  private val opts: ListItemOpts,
  private val listItem: GotoProviderWithSeparatedGroupsItem<T>,
) : (RowScope, ItemCellColors) -> Unit {
  override fun invoke(cell: RowScope, colors: ItemCellColors) {
    cell.Row(verticalAlignment = Alignment.CenterVertically) {
      val icon = groups.itemIcon(item)
      if (icon != null) {
        Icon(icon)
        Spacer(Modifier.width(4.dp))
      }
      else if (groups.indentItemsWithoutIcons && item !is GotoProviderWithSeparatedGroupsItem.Separator) {
        // leave room where the icon would be, so names line up with items that have one
        Spacer(Modifier.width(16.dp))
        // This second gap matches the 4dp that follows a real icon.
        Spacer(Modifier.width(4.dp))
      }

      // Long names are cut in the middle rather than the end.
      UiText(
        buildStringWithMatcher(groups.itemName(item), color = colors.text, matcher = matcher.toMatcher()),
        style = TextStyleKeys.Default,
        trim = Trim.Middle,
      )

      // With no tail text, neither the tooltip nor its leading gap is added.
      val tailText = groups.tailText(item)
      if (tailText != null) {
        Spacer(Modifier.width(4.dp))

        withTooltip(
          groups.tailTooltip(item),
          content = GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x1x1(colors, matcher, tailText),
        )
      }

      Spacer(Modifier.width(12.dp))
      // This spacer fills the leftover width after the 12dp minimum gap.
      Spacer(modifier = Modifier.weight(1f))

      boundary(GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x2(opts, groups, item, listItem, colors))
    }
  }
}
