/*
 * Wraps a recent-navigation entry as a composable list-item callback that draws it by calling
 * RecentFilesView on the given context.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.navigation.RecentNavigationEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class EditorEmptyStateRecentFilesListItemClosure1x1(val entity: RecentNavigationEntity) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    // The cast throws ClassCastException whenever opts is not an ItemOpts at runtime.
    listItem.RecentFilesView(entity, opts as ItemOpts)
  }
}
