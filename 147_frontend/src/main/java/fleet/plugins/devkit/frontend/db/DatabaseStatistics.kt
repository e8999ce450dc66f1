/*
 * Builds a developer view of per-entity-type database statistics and supplies the list of
 * statistic kinds it can show. statsView keeps the results in durable state tied to the viewer,
 * plus a tick; whenever the tick changes, the computation restarts against the target transactor's
 * current database. statisticTypes puts two fixed kinds first, then adds one kind for each
 * distinct durable storage key. snapshotStats walks every entity type and keeps the entities that
 * have a uid and pass the caller's filter. For each type it counts those entities and measures how
 * many bytes their datoms take when serialized as a JSON durable snapshot.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.queryIndex

import fleet.compose.theme.launchRestart
import fleet.frontend.ui.db.durableState
import fleet.kernel.Durable
import fleet.kernel.DurableSnapshot
import fleet.kernel.StorageKey
import fleet.kernel.Transactor
import fleet.kernel.buildDurableSnapshot
import fleet.kernel.uidAttribute
import fleet.rpc.core.Serialization

import kotlinx.coroutines.currentCoroutineContext

import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.tree.TreeModel

@Composable
public fun ElnoviaContext.statsView(targetTransactor: Transactor,
                                  statisticsType: DatabaseStatisticsType,
                                  treeModel: TreeModel<DatabaseViewTreeItem>,
                                  viewer: DatabaseViewerEntity) {
  // The key includes the type's presentation, so each statistics kind keeps its own stored results
  // per viewer.
  val statsState = durableState(viewer, "database-statistics-${statisticsType.presentation}",
                                DatabaseStatisticsStatsViewStatsStateClosure)
  val tick = state(DatabaseStatisticsStatsViewTickClosure)
  // Recomputes the statistics whenever the tick changes
  launchRestart(read(tick)) {
    // The coroutine context must carry a Serialization element, or this throws.
    val serialization = currentCoroutineContext()[Serialization]!!
    // dbState is read once when the block starts, so database changes made later are not reflected
    // until the tick changes again.
    targetTransactor.dbState.value.asOf(DatabaseStatisticsStatsViewClosure1x1(statisticsType, serialization, statsState))
  }
  Row {
    Spacer(Modifier.width(8.dp))
    Column(content = DatabaseStatisticsStatsViewClosure2x1(statsState, tick, statisticsType, treeModel))
  }
}

/**
 * Storage keys are deduplicated: if entities carry keys A, A and B, the result is the two fixed
 * kinds, then DurableEntities(A) and DurableEntities(B).
 */
public fun statisticTypes(db: DB): List<DatabaseStatisticsType> {
  return listOf(DatabaseStatisticsType.AllSharedEntities, DatabaseStatisticsType.SharedPartitionEntities) + db.asOf {
    val attribute = Durable.storageKeyAttr.attr
    // Each datom's third component is its value, and every value here must be a StorageKey or the
    // cast fails.
    queryIndex(IndexQuery.Column(attribute))
      .map { (_, _, storageKey) -> storageKey as StorageKey }
      .distinct()
      .map { storageKey -> DatabaseStatisticsType.DurableEntities(storageKey) }
  }
}

internal fun DbContext<Q>.snapshotStats(serialization: Serialization,
                                       filter: DbContext<Q>.(Int) -> Boolean): List<EntityStats> {
  val uidAttribute = uidAttribute()
  // Each datom in the ident column is one entity type; its value becomes the displayed type name.
  return queryIndex(IndexQuery.Column(EntityType.ident.attr)).map { entityTypeDatom ->
    val typeEid = entityTypeDatom.eid
    // Datoms of all entities of this type that have a uid and pass the filter
    val entityEids = queryIndex(IndexQuery.LookupMany(Entity.type.attr, typeEid)).asSequence()
      .map { it.eid }
      .filter { eid -> getOne(eid, uidAttribute) != null }
      .filter { eid -> filter(this, eid) }
      .flatMap { eid -> queryIndex(IndexQuery.Entity(eid)) }
    // The sequence is lazy, so computing the size and then counting walks the index queries twice;
    // count is distinct entities, not datoms.
    val size = snapshotSize(serialization, entityEids)
    // Types with no matching entities still have an empty snapshot serialized, and are dropped
    // only afterwards.
    EntityStats(typeEid, entityTypeDatom.value.toString(), entityEids.map { it.eid }.distinct().count(), size)
  }.filter { it.count > 0 }
}

private fun DbContext<Q>.snapshotSize(serialization: Serialization, datoms: Sequence<Datom>): Int {
  // allowStructuredMapKeys lets maps with non-primitive keys be encoded, and encodeDefaults keeps
  // default-valued fields, so the measured size covers the full payload.
  val json = Json {
    allowStructuredMapKeys = true
    encodeDefaults = true
  }
  val snapshot = buildDurableSnapshot(datoms, serialization, emptySet())
  val ser = json.encodeToString(DurableSnapshot.serializer(), snapshot)
  // The size is in UTF-8 bytes, not characters, so a two-byte character such as é adds 2.
  return ser.encodeToByteArray().size
}
