/*
 * Draws the path-filter popup button inside a box. The list's path filter supplies both the label
 * and the flag, and the popup content reuses the same plugin scope, list and filters state.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.api.FileAddress
import fleet.kernel.plugins.PluginScope

internal class GitHistoryTabViewFiltersViewClosure1x4x1(
    private val list: GitCommitListEntity,
    private val pluginScope: PluginScope,
    private val filtersState: FiltersState,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        // Worktree address handed to shortName to form the button label from the current path
        // filter.
        val repositoryFileAddress: FileAddress = list.repository.worktree
        box.filterPopupButton(
            list.pathFilter.shortName(repositoryFileAddress),
            list.pathFilter is GitPathFilter.All,
            GitHistoryTabViewFiltersViewClosure1x4x1x1(pluginScope, list, filtersState),
        )
    }
}
