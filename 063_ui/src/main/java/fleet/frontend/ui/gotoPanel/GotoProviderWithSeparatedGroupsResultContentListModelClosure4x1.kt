/*
 * Renders one goto-panel list row as a composable function object that captures its provider,
 * item, matcher and options. Each call asks the provider for the item's icon, name, tail and
 * tooltip, lays them out left to right, highlights the matched parts of the name, and pushes a
 * trailing row to the right edge.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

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

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.boundary

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1<T>(
  val provider: GotoProviderWithSeparatedGroups<T>,
  val item: T,
  val matcher: GotoMatcher,
  val opts: ListItemOpts,
  val listItem: GotoProviderWithSeparatedGroupsItem,
) : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(scope: RowScope, colors: ItemCellColors) {
    scope.Row(verticalAlignment = Alignment.CenterVertically) {
      val icon = provider.itemIcon(item)
      // An icon is followed by a 4 dp gap. Without an icon, the row is indented by 16 + 4 dp only
      // if the provider asks for it, and never for separators.
      if (icon != null) {
        Icon(icon)
        Spacer(Modifier.width(4.dp))
      }
      else if (provider.indentItemsWithoutIcons && item !is GotoProviderWithSeparatedGroupsItem.Separator) {
        Spacer(Modifier.width(16.dp))
        Spacer(Modifier.width(4.dp))
      }
      // Long names are trimmed in the middle, so both ends stay visible.
      UiText(
        // Name
        buildStringWithMatcher(
          provider.itemName(item),
          matcher = matcher.toMatcher(),
          baseColor = colors.text,
        ),
        style = TextStyleKeys.default,
        trim = Trim.Middle,
      )
      // The tail text is optional. When it is null, neither its gap nor its tooltip is composed.
      val tail = provider.tailText(item)
      if (tail != null) {
        Spacer(Modifier.width(4.dp))
        // Tail
        (this as ElnoviaContext).withTooltip(
          tooltip = provider.tailTooltip(item),
          content = GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x1x1(colors, matcher, tail),
        )
      }
      // The 12 dp spacer keeps a minimum gap. The weighted spacer then takes all leftover width,
      // which puts the trailing row at the right edge.
      Spacer(Modifier.width(12.dp))
      Spacer(Modifier.weight(1f))
      boundary {
        Row(
          content = GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x2x1(opts, provider, item, listItem, colors),
        )
      }
    }
  }
}
