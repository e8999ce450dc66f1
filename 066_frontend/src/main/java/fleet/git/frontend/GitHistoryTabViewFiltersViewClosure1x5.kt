/*
 * Composable column content that shows the author filter button in a centred box of FilterHeight
 * height. Its trailing lambda calls authorFilterPopup with the plugin scope, list and filter
 * state.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.kernel.plugins.PluginScope

internal class GitHistoryTabViewFiltersViewClosure1x5(val list: GitCommitListEntity, val pluginScope: PluginScope, val filtersState: FiltersState) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(p1: ColumnScope): Unit = p1.run {
    Box(Modifier.height(FilterHeight), contentAlignment = Alignment.Center) {
      // The label comes from the author filter's presentation(), and the flag is true only for
      // GitAuthorFilter.All.
      filterPopupButton(list.authorFilter.presentation(), list.authorFilter is GitAuthorFilter.All) { authorFilterPopup(pluginScope, list, filtersState) }
    }
  }
}
