/*
 * Turns each recent navigation entry into a list item whose data and key are both the entry
 * itself, so item identity follows the entry's equality, and renders it with RecentFilesView.
 */
package fleet.frontend.ui.layout

import fleet.compose.theme.components.ItemOpts
import fleet.frontend.navigation.RecentNavigationEntity
import elnovia.ui.components.list.ListItem

internal object EditorEmptyStateRecentFilesListItemClosure : Function1<RecentNavigationEntity, ListItem<RecentNavigationEntity>> {
  override operator fun invoke(recentFilesEntity: RecentNavigationEntity): ListItem<RecentNavigationEntity> {
    return ListItem(
      data = recentFilesEntity,
      key = recentFilesEntity,
      content = { opts ->
        RecentFilesView(recentFilesEntity, opts as ItemOpts)
      }
    )
  }
}
