/*
 * Draws one result row's extra content. While the row is hovered, at the cursor or selected, a
 * remembered flag is handed to a nested row closure together with owner and item, and then read
 * back. The item's group title is drawn only for the first item of a group, and only when that
 * flag is false.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x2<T>(
  private val opts: ListItemOpts,
  private val owner: GotoProviderWithSeparatedGroups<T>,
  private val item: T,
  private val listItem: GotoProviderWithSeparatedGroupsItem,
  private val colors: ItemCellColors
) : (ElnoviaContext) -> Unit {
  override operator fun invoke(boundary: ElnoviaContext): Unit {
    boundary.Row() {
      // When none of hovered, cursor or selected holds, the flag is false, so whether the title is
      // drawn depends on firstInGroup alone.
      val groupTitleShouldNotBeShown = if (opts.isHovered || opts.isCursor || opts.isSelected) {
        // Starts at false, so on the first pass the title is not suppressed.
        val showTitle: MutableState<Boolean> = remember() {
          mutableStateOf(false)
        }

        Row(
          content = GotoProviderWithSeparatedGroupsResultContentListModelGroupTitleShouldNotBeShownClosure4x1x1x2x1x1(
            showTitle,
            owner,
            item
          )
        )

        showTitle.value
      } else {
        false
      }

      // The cast requires listItem to be an Item, and any other subtype throws ClassCastException.
      // For example, a hovered first item whose flag reads true draws no title here.
      if ((listItem as GotoProviderWithSeparatedGroupsItem.Item<*>).firstInGroup && !groupTitleShouldNotBeShown) {
        // A null group title draws nothing.
        owner.groupTitle(item)?.let() { name ->
          UiText(
            // non-breaking spaces keep the title from wrapping
            text = name.replace(' ', '\u00a0'),
            color = colors.secondaryText,
            style = ElnoviaParagraphStyle(
              size = 1L,
              name = ""
            )
          )
        }
      }
    }
  }
}
