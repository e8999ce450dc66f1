/*
 * Marks the recent navigation entry for an address as unreachable but keeps it in place. A missing
 * entry leaves the change empty.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

internal class RecentNavigationWatchHistoryEntryClosure7x1(private val key: RecentNavigationKey.Address) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      // The lookup by key yields null when no entry exists, so the guard below skips the update.
      val entry = entity(RecentNavigationEntity.keyAttr, key) as RecentNavigationEntity?
      if (entry != null) {
        entry.set(RecentNavigationEntity.reachableAttr, false)
      }
    }
  }
}
