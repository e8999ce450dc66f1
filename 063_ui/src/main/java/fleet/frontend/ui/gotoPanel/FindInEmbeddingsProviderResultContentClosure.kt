/*
 * Draws an embeddings search result inside a column: an optional dimmed count summary, then a list
 * with preview of the matches. The result, provider and shared list state are captured at
 * construction, and the per-item content object is built from the same provider and result.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListState

internal class FindInEmbeddingsProviderResultContentClosure(
  private val searchResult: SearchResult,
  private val focusScope: FocusTargetScope,
  private val provider: FindInEmbeddingsProvider,
  private val listState: StateCell<ListState>,
) : @Composable (ColumnScope) -> Unit {
  /**
   * Click and Enter differ only in the flag passed to toNavigationParams, and the list takes
   * weight(1f) from the column so it fills the height left below the summary.
   */
  @Composable override fun invoke(p1: ColumnScope) {
    // Summary line is only shown once the user has typed a query
    if (searchResult.query.isNotEmpty()) {
      // Counts come from the unfiltered item list, and files are distinct filenames: for example,
      // 5 items in a.kt, a.kt, b.kt, b.kt, c.kt give "5 results in 3 files".
      p1.UiText("${searchResult.items.size} results in ${searchResult.items.groupBy { it.filename }.size} files",
                color = p1.getTheme()[ThemeKeys.textDimmed],
                modifier = Modifier.padding(start = gotoPanelPadding, end = gotoPanelPadding, bottom = 6.dp))
    }

    // Only items whose files still exist under the root are listed
    focusScope.InnerListWithPreview(query = searchResult.query,
                                    items = searchResult.items.filter { it.exists(searchResult.rootPath) },
                                    key = FindInEmbeddingsProviderResultContentClosure1x2,
                                    content = FindInEmbeddingsProviderResultContentClosure1x3(provider, searchResult),
                                    modifier = p1.run { Modifier.weight(1f) },
                                    listState = listState,
                                    listBodyUpdate = { _, _ -> },
                                    onClick = { item -> item.toNavigationParams(true, searchResult.rootPath) },
                                    onEnter = { item -> item.toNavigationParams(false, searchResult.rootPath) })
  }
}
