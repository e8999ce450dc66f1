package fleet.frontend.ui.layout

import elnovia.ui.components.list.ListItem
import fleet.frontend.navigation.RecentNavigationEntity

/**
 * One list item per recent file, in the order of [items].
 */
internal fun recentFilesListItem(items: Sequence<RecentNavigationEntity>): List<ListItem<RecentNavigationEntity>> =
  items.map(EditorEmptyStateRecentFilesListItemClosure).toList()
