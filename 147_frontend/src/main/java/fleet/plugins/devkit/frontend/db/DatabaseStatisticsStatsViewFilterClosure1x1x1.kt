/*
 * Matches the filter parameter of snapshotStats; when passed there, only the uid check decides
 * which entities count.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q

// Accepts every entity
internal object DatabaseStatisticsStatsViewFilterClosure1x1x1 : (DbContext<Q>, Int) -> Boolean {
  override fun invoke(context: DbContext<Q>, eid: Int): Boolean {
    return true
  }
}
