/*
 * Builds the list row for the recent path filter at a given index. The filter is both the row's
 * key and its item. Its short name, taken relative to the repository address, is used both for
 * text matching and for display. The row is a default list cell with 4 dp horizontal padding and
 * the standard cell height. It shows the short name with matched parts marked through the matcher
 * and trims it in the middle when it is too long.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ReadScope
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight

internal class GitHistoryTabViewPathFilterPopupListModelClosure3(private val recentPaths: List<GitPathFilter>,
                                                                 private val repositoryFileAddress: FileAddress) : (ReadScope, Int) -> ListItem<GitPathFilter> {
  override fun invoke(thisListModel: ReadScope, idx: Int): ListItem<GitPathFilter> {
    // idx must be within the bounds of recentPaths; otherwise the list access throws.
    val pathFilter = recentPaths[idx]
    // The short name is computed once per row, so matching and the rendered text always use the
    // same string.
    val shortName = pathFilter.shortName(repositoryFileAddress)
    return ListItem(
      key = pathFilter,
      item = pathFilter,
      textToMatch = shortName,
      content = { opts ->
        defaultListCell(
          opts = opts,
          colors = { itemCellColors(it) },
          modifier = Modifier
            .padding(horizontal = 4.dp)
            .height(defaultListCellHeight),
          content = { colors ->
            UiText(text = buildStringWithMatcher(shortName, color = colors.text, matcher = opts.matcher),
                   style = TextStyleKeys.default,
                   trim = Trim.Middle)
          }
        )
      }
    )
  }
}
