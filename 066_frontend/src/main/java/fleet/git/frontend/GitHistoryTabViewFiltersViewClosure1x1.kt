/*
 * Composable row content for the history filters: it calls withModifier with a FilterHeight height
 * modifier and GitHistoryTabViewFiltersViewClosure1x1x1, then shows repoSelector for the commit
 * list's worktree at the same height.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import fleet.kernel.plugins.PluginScope
import elnovia.ui.withModifier

internal class GitHistoryTabViewFiltersViewClosure1x1(val pluginScope: PluginScope, val list: GitCommitListEntity, val filters: GitHistoryTabFiltersStateEntity) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(p1: RowScope): Unit = p1.run {
    withModifier(Modifier.height(FilterHeight), GitHistoryTabViewFiltersViewClosure1x1x1)
    // A new callback object holding the list and filters is built on every recomposition.
    repoSelector(pluginScope, list.repository.worktree, FilterHeight, GitHistoryTabViewFiltersViewClosure1x1x2(list, filters))
  }
}
