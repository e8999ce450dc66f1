/*
 * Marks the entry for an address as unreachable, like the other address change. It returns null
 * when no entry is found under the key.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

internal class RecentNavigationWatchHistoryEntryClosure7x2x1x1(private val key: RecentNavigationKey.Address) : (ChangeScope) -> Unit? {
  override fun invoke(change: ChangeScope): Unit? {
    return with(change) {
      val entry = entity(RecentNavigationEntity.keyAttr, key) as RecentNavigationEntity?
      entry?.let { it.set(RecentNavigationEntity.reachableAttr, false) }
    }
  }
}
