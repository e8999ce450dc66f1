package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ui.components.list.ListItemOpts

/**
 * Cell content of the filtering list: the item text in the cell's text colour, with the speed
 * search matches of the list options highlighted.
 */
internal class GitViewsCommonFilteringListListModelClosure3x2(
  private val opts: ListItemOpts,
  private val itemText: String,
) : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(scope: RowScope, colors: ItemCellColors): Unit = with(scope) {
    UiText(
      text = buildStringWithMatcher(
        text = itemText,
        matcher = opts.matcher,
        color = colors.text,
      ),
      style = TextStyleKeys.default,
      trim = Trim.End,
    )
  }
}
