/*
 * Collects per-entity-type statistics from a database snapshot and publishes them, largest first,
 * into a shared state cell. The statistics type picks the entity filter: one of two fixed filters
 * for the shared cases, or an index lookup on the durable storage key. The filtered stats are
 * sorted, then handed to the state cell through an update closure.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.queryIndex
import fleet.kernel.Durable
import fleet.rpc.core.Serialization
import elnovia.StateCell

internal class DatabaseStatisticsStatsViewClosure1x1(
  private val statisticsType: DatabaseStatisticsType,
  private val serialization: Serialization,
  private val statsState: StateCell<List<EntityStats>?>
) : (DbContext<DB>) -> Unit {
  override fun invoke(context: DbContext<DB>) {
    val statisticsType = statisticsType
    // Chooses which entities are counted for the selected statistics type
    val entityFilter: (DbContext<Q>, EID) -> Boolean = when (statisticsType) {
      DatabaseStatisticsType.AllSharedEntities -> DatabaseStatisticsStatsViewFilterClosure1x1x1
      DatabaseStatisticsType.SharedPartitionEntities -> DatabaseStatisticsStatsViewFilterClosure1x1x2
      is DatabaseStatisticsType.DurableEntities -> { context, entity ->
        context.queryIndex(IndexQuery.Contains(entity, Durable.storageKeyAttr.attr, statisticsType.storageKey)) != null
      }
    }
    val unsortedStats: List<EntityStats> = context.snapshotStats(serialization, entityFilter)
    // The list is sorted before the update, so the cell only receives ordered stats;
    // sortedByDescending is stable, so equal sizes keep snapshot order.
    statsState.update(DatabaseStatisticsStatsViewClosure1x1x1(unsortedStats.sortedByDescending { it.size }))
  }
}
