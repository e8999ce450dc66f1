/*
 * Draws the author-filter popup button inside a box, labelled by the author filter's presentation
 * and flagged when it is GitAuthorFilter.All; its popup lambda calls authorFilterPopup with the
 * held scope, list and filters state.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.kernel.plugins.PluginScope

internal class GitHistoryTabViewFiltersViewClosure1x5x1(
    private val list: GitCommitListEntity,
    private val pluginScope: PluginScope,
    private val filtersState: FiltersState,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        box.filterPopupButton(
            list.authorFilter.presentation(),
            list.authorFilter is GitAuthorFilter.All,
        ) {
            authorFilterPopup(pluginScope, list, filtersState)
        }
    }
}
