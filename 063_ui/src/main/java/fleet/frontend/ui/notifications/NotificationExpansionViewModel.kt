/*
 * Tracks which notifications are expanded by keeping their eids in a Compose snapshot list, so
 * composables reading isExpanded recompose on changes.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import fleet.frontend.notifications.NotificationEntity

class NotificationExpansionViewModel {
  /**
   * Holds each eid at most once, since eids are added only when absent.
   */
  private val expanded: SnapshotStateList<Int> = mutableStateListOf()

  fun isExpanded(notification: NotificationEntity): Boolean = notification.eid in expanded

  fun setExpanded(notification: NotificationEntity, expand: Boolean) {
    val isCurrentlyExpanded = isExpanded(notification)
    // Returning on a no-op request avoids duplicates and needless state writes.
    if (expand == isCurrentlyExpanded) return

    if (expand) {
      expanded.add(notification.eid)
    } else {
      expanded.remove(notification.eid)
    }
  }
}
