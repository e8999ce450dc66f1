/*
 * Composable column content that shows the branch filter button in a centred box of FilterHeight
 * height. Its trailing lambda calls branchFilterPopup with the plugin scope, list and filter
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

internal class GitHistoryTabViewFiltersViewClosure1x3(val list: GitCommitListEntity, val pluginScope: PluginScope, val filtersState: FiltersState) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(p1: ColumnScope): Unit = p1.run {
    Box(Modifier.height(FilterHeight), contentAlignment = Alignment.Center) {
      val ref = list.refOrHead()
      // The flag is true only when the ref from refOrHead equals the repository head; the label is
      // that ref's presentable text.
      filterPopupButton(ref.presentable(), ref == list.repository.head) { branchFilterPopup(pluginScope, list, filtersState) }
    }
  }
}
