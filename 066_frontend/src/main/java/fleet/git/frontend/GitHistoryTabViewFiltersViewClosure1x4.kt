/*
 * Composable column content that shows the path filter button in a centred box of FilterHeight
 * height. Its trailing lambda calls pathFilterPopup with the plugin scope, list and filter state.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.kernel.plugins.PluginScope

internal class GitHistoryTabViewFiltersViewClosure1x4(val list: GitCommitListEntity, val pluginScope: PluginScope, val filtersState: FiltersState) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(p1: ColumnScope): Unit = p1.run {
    Box(Modifier.height(FilterHeight), contentAlignment = Alignment.Center) {
      val repositoryFileAddress = list.repository.worktree
      // The label is the path filter's short name relative to the repository worktree, and the
      // flag is true only for GitPathFilter.All.
      filterPopupButton(list.pathFilter.shortName(repositoryFileAddress), list.pathFilter is GitPathFilter.All) { pathFilterPopup(pluginScope, list, filtersState) }
    }
  }
}
