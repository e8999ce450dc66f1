/*
 * Computes statistics for each entity type from a database snapshot and shows them as a clickable
 * list with a refresh button. statsView picks an entity filter from the statistics type and runs
 * snapshotStats against the target transactor's current database. It stores the sorted result in
 * durable state. snapshotStats walks the entity types and gathers the datoms of the matching
 * entities. It measures them with snapshotSize, which serializes them as a durable snapshot to
 * JSON. statisticTypes lists the choices that can be shown.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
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
import fleet.kernel.buildDurableSnapshot
import fleet.kernel.StorageKey
import fleet.kernel.Transactor
import fleet.kernel.uidAttribute
import fleet.rpc.core.Serialization

import kotlinx.serialization.json.Json

import kotlin.coroutines.coroutineContext

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.tree.TreeModel

@Composable
fun ElnoviaContext.statsView(
  targetTransactor: Transactor,
  statisticsType: DatabaseStatisticsType,
  treeModel: TreeModel<DatabaseViewTreeItem>,
  viewer: DatabaseViewerEntity
) {
  // The key includes the type's presentation, so each statistics type keeps its own list for this
  // viewer; the list is empty until the first computation finishes.
  val statsState = durableState(viewer, "database-statistics-${statisticsType.presentation}") { emptyList<EntityStats>() }
  // changing the tick restarts the statistics computation
  val tick: StateCell<Int> = state { 0 }
  launchRestart(read(tick)) {
    // Throws if the coroutine context carries no Serialization element.
    val serialization = coroutineContext[Serialization]!!
    // Reads the database value current at this moment, so later transactions appear only after
    // refresh bumps the tick.
    targetTransactor.dbState.value.asOf {
      val filter = when (statisticsType) {
        is DatabaseStatisticsType.DurableEntities -> durableEntitiesFilter(statisticsType)
        DatabaseStatisticsType.AllSharedEntities -> DbContext<Q>::allSharedEntitiesFilter
        DatabaseStatisticsType.SharedPartitionEntities -> DbContext<Q>::sharedPartitionEntitiesFilter
      }
      val s = snapshotStats(serialization, filter)
        .sortedByDescending { it.count }
      statsState.update { s }
    }
  }
  Row {
    Spacer(Modifier.width(8.dp))
    Column {
      read(statsState).forEach { stats: EntityStats ->
        Row(
          Modifier
            .clickable {
              // Row ids follow the "table-<type eid>" pattern, and the parent is expanded first so
              // that the row can be revealed and selected.
              val id = TreeModel.ItemId("table-${stats.typeEid}")
              treeModel.attemptToExpand(id.parent)
              treeModel.attemptToRevealAndSelect(id)
            }
            .fillMaxWidth(1.0f), Arrangement.SpaceBetween, Alignment.CenterVertically
        ) {
          Text(stats.typeName)
          Spacer(Modifier.width(10.dp))
          Text("number: ${stats.count}")
          Spacer(Modifier.width(10.dp))
          Text("size: ${stats.size}")
        }
      }
      Row {
        elnovia.ui.theme.Button(onClick = { tick.update { it + 1 } }) {
          Text("refresh")
        }
      }
    }
  }
}

/**
 * The two shared types always come first, followed by one DurableEntities entry for each distinct
 * storage key in the database.
 */
fun statisticTypes(db: DB): List<DatabaseStatisticsType> {
  return listOf(DatabaseStatisticsType.AllSharedEntities, DatabaseStatisticsType.SharedPartitionEntities) +
    asOf(db) {
      // Scans every datom of the storage-key attribute, and many entities can share one key, hence
      // the distinct below.
      queryIndex(IndexQuery.Column(Durable.storageKeyAttr.attr)).map { (_, _, storageKey) -> storageKey as StorageKey }
        .distinct()
        .map {
          DatabaseStatisticsType.DurableEntities(it)
        }
    }
}

private fun DbContext<Q>.snapshotStats(serialization: Serialization, filter: DbContext<Q>.(EID) -> Boolean): List<EntityStats> {
  val uidAttr = uidAttribute()
  // Yields one EntityStats for each datom of the entity-type ident attribute.
  return queryIndex(IndexQuery.Column(EntityType.ident.attr)).map { entityTypeDatom: Datom ->
    val typeEid = entityTypeDatom.eid
    val entityEids = queryIndex(IndexQuery.LookupMany(Entity.type.attr, entityTypeDatom.eid))
      .asSequence()
      .map { it.eid }
      .filter { getOne(it, uidAttr) != null }
      .filter { this.filter(it) }
      .flatMapIterable { queryIndex(IndexQuery.Entity(it)) }

    // The sequence is lazy, so snapshotSize and count each run the index queries again.
    val size = snapshotSize(serialization, entityEids)
    EntityStats(typeEid, entityTypeDatom.value.toString(), entityEids.count(), size)
  }.filter {
    it.count > 0
  }
}

private fun DbContext<Q>.snapshotSize(serialization: Serialization, datoms: Sequence<Datom>): Int {
  val json = Json {
    allowStructuredMapKeys = true
    encodeDefaults = true
  }
  val snapshot = buildDurableSnapshot(datoms, serialization, emptySet())
  val ser = json.encodeToString(DurableSnapshot.serializer(), snapshot)
  // Returns the UTF-8 byte length of the JSON text, which can exceed its character count.
  return ser.encodeToByteArray().size
}
