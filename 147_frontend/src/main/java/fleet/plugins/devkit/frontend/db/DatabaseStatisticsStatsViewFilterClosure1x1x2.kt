/*
 * Matches the filter parameter of snapshotStats; it restricts the counts to entities whose eid
 * falls in partition 2, and every other eid returns false.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.partition

// Accepts only entities from partition 2
internal object DatabaseStatisticsStatsViewFilterClosure1x1x2 : (DbContext<Q>, Int) -> Boolean {
  override fun invoke(context: DbContext<Q>, eid: Int): Boolean {
    return partition(eid) == 2
  }
}
