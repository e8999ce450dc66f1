/*
 * Renders a row's group-title slot: an active row first renders the provider's suffix button and
 * hides the title if one appeared; otherwise a group's first item shows its title.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle


import elnovia.ui.components.list.ListItemOpts

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x2x1<T>(
  private val opts: ListItemOpts,
  private val provider: GotoProviderWithSeparatedGroups<T>,
  private val item: T,
  private val listItem: GotoProviderWithSeparatedGroupsItem,
  private val colors: ItemCellColors,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // An active row hides the group title when a suffix button is rendered in its place
    val shouldNotBeShown = if (opts.isHovered || opts.isCursor || opts.isSelected) {
      // Remembered so the flag survives recomposition; the nested Row writes it during
      // composition, and it is read just after.
      val showTitle = remember { mutableStateOf(false) }
      rowScope.Row(
        content = GroupTitleShouldNotBeShown(showTitle, provider, item),
      )
      showTitle.value
    }
    else false
    // The cast requires listItem to be an Item.
    if ((listItem as GotoProviderWithSeparatedGroupsItem.Item<*>).firstInGroup && !shouldNotBeShown) {
      // Spaces become non-breaking so the one-line title does not break at word gaps; a null title
      // draws nothing.
      provider.groupTitle(item)?.let { title ->
        rowScope.UiText(
          text = title.replace(' ', '\u00A0'),
          color = colors.secondaryText,
          style = ElnoviaParagraphStyle(
            maxLines = 1L,
            ellipsis = "",
          ),
        )
      }
    }
  }
}
