/*
 * Deletes the recent navigation entry stored under a document key, inside one database change.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

internal class RecentNavigationWatchHistoryEntryClosure4x1(private val key: RecentNavigationKey.Document) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      // When no entry has that key the lookup yields null, and the change does nothing.
      val e = entity(RecentNavigationEntity.keyAttr, key) as RecentNavigationEntity?
      if (e != null) {
        e.delete()
      }
    }
  }
}
