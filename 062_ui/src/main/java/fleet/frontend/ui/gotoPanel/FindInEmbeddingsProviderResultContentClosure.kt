/*
 * Renders the body of an AI search result inside a column. A dimmed summary line with result and
 * file counts comes first, then a list with preview of the items whose files still exist. Row
 * content, preview, click and go-to-line handling come from separate closure objects, three of
 * which capture this result.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListState

internal class FindInEmbeddingsProviderResultContentClosure(
  private val result: SearchResult,
  private val thisResultContent: FocusTargetScope,
  private val provider: FindInEmbeddingsProvider,
  private val listState: StateCell<ListState>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    // with(column) puts ColumnScope in scope, which the Modifier.weight call below needs to
    // resolve.
    with(column) {
      if (result.query.isNotEmpty()) {
        // Distinct filenames are counted by grouping, so items in a.kt, a.kt and b.kt give "3
        // results in 2 files". Both counts use all items, taken before the existence filter below.
        val files = result.items.groupBy { it.filename }.size
        UiText("${result.items.size} results in $files files",
               theme[ThemeKeys.textDimmed],
               modifier = Modifier.padding(start = gotoPanelPadding, end = gotoPanelPadding, bottom = 6.dp))
      }
      // Only items whose files still exist under the search root are listed
      val filteredResultItems = result.items.filter { it.exists(root = result.rootPath) }
      // weight(1f) makes the list fill the column height left under the summary line. listState is
      // passed through unchanged from the constructor.
      thisResultContent.InnerListWithPreview(
        result.query,
        filteredResultItems,
        FindInEmbeddingsProviderResultContentClosure1x2,
        FindInEmbeddingsProviderResultContentClosure1x3(provider, result),
        Modifier.weight(1f),
        state = listState,
        preview = FindInEmbeddingsProviderResultContentClosure1x4,
        onClick = FindInEmbeddingsProviderResultContentClosure1x5(result),
        onGoToLineClick = FindInEmbeddingsProviderResultContentClosure1x6(result))
    }
  }
}
