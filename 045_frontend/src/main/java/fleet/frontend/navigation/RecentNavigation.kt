/*
 * Keeps a bounded, timestamp-ordered history of recent navigation entries in the frontend
 * database, along with a reachability flag for each entry. appendRecentNavigation inserts or
 * refreshes an entry by key, gives it the next timestamp and trims old entries.
 * getRecentNavigations reads back the reachable entries, newest first. A maintenance worker
 * launches a job for each entry key, and the watch functions react to document or filesystem state
 * for each kind of key.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.map
import com.jetbrains.rhizomedb.q
import com.jetbrains.rhizomedb.toList
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem
import fleet.frontend.core.frontendDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import elnovia.model.ThemeKey

/**
 * Each append deletes entries, other than the one just written, that fall beyond this many newest.
 */
private const val recentsLimit = 100

fun ChangeScope.appendRecentNavigation(
  title: String,
  icon: ThemeKey<String>?,
  recentNavigationKey: RecentNavigationKey,
  navigationParameters: NavigationParameters,
) {
  // This is queried before any write, so the list holds only entries that existed before this
  // call, sorted newest first.
  val sortedPlaces1: List<Pair<EID, Long>> =
    with(DbContext.threadBound.impl) {
      q(null, RecentNavigationEntity.timestampAttr.attr, null)
        .map { d -> d.eid to d.value as Long }
        .toList()
    }
      .sortedByDescending { (_, ts) -> ts }
  // The new timestamp is one above the newest entry's, re-read from the entity; an empty history
  // starts at 0. For example, a newest entry at 7 gives 8.
  val newTimestamp = sortedPlaces1.firstOrNull()?.let { (recentNavigationEid, _) ->
    (entity(recentNavigationEid) as? RecentNavigationEntity)?.timestamp?.plus(1) ?: 0L
  } ?: 0L
  // Looking up by key keeps keys unique. A repeated append refreshes the existing entry and moves
  // it to the top instead of adding a duplicate.
  val existingRecentQuery = entity(RecentNavigationEntity.keyAttr, recentNavigationKey)
  if (existingRecentQuery != null) {
    existingRecentQuery[RecentNavigationEntity.titleAttr] = title
    existingRecentQuery[RecentNavigationEntity.iconKeyAttr] = icon?.name
    existingRecentQuery[RecentNavigationEntity.navigationParametersAttr] = navigationParameters
    existingRecentQuery[RecentNavigationEntity.timestampAttr] = newTimestamp
    existingRecentQuery[RecentNavigationEntity.reachableAttr] = true
    existingRecentQuery[Durable.storageKeyAttr] = frontendDbStorageKey
  }
  else {
    RecentNavigationEntity.new {
      it[RecentNavigationEntity.keyAttr] = recentNavigationKey
      it[RecentNavigationEntity.titleAttr] = title
      it[RecentNavigationEntity.iconKeyAttr] = icon?.name
      it[RecentNavigationEntity.navigationParametersAttr] = navigationParameters
      it[RecentNavigationEntity.timestampAttr] = newTimestamp
      it[RecentNavigationEntity.reachableAttr] = true
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
  }

  // remove all recent navigations that are moved out of recentsLimit
  sortedPlaces1.filter { (eid, _) -> eid != existingRecentQuery?.eid }.drop(recentsLimit).forEach { (eid, _) ->
    entity(eid)?.let { e -> delete(e) }
  }
}

fun getRecentNavigations(): Sequence<RecentNavigationEntity> =
  RecentNavigationEntity.all().asSequence()
    .filter {
      it.reachable
    }
    .sortedByDescending { it.timestamp }

fun ContributionScope.recentsMaintenance() {
  worker("update reachability of history places") {
    each(RecentNavigationEntity).map {
      it.key
    }.launchOnEach(RecentNavigationRecentsMaintenanceClosure1x2())
  }
}

/**
 * The flag is read outside a transaction so a change opens only when it differs. Inside the change
 * the entry is looked up again, since it may be gone by then.
 */
internal suspend fun updateReachability(key: RecentNavigationKey, reachable: Boolean) {
  val entry = entity(RecentNavigationEntity.keyAttr, key)
  if (entry != null) {
    if (entry.reachable != reachable) {
      change {
        entity(RecentNavigationEntity.keyAttr, key)?.let {
          it[RecentNavigationEntity.reachableAttr] = reachable
        }
      }
    }
  }
}

internal suspend fun watchHistoryEntry(key: RecentNavigationKey.Document) {
  // This re-emits whenever the document lookup changes. A missing document, or a non-scratch
  // document with a file, each triggers a change; other states do nothing.
  query { byUidOrNull(key.documentId) as DocumentEntity? }
    .map(RecentNavigationWatchHistoryEntryClosure3)
    .collect { (documentEntityOrNull, documentFileEntityOrNull, scratchEntityExistsOrNull) ->
      when {
        documentEntityOrNull == null -> {
          change(RecentNavigationWatchHistoryEntryClosure4x1(key))
        }
        scratchEntityExistsOrNull == false && documentFileEntityOrNull != null -> {
          change(RecentNavigationWatchHistoryEntryClosure4x2(
            key, documentFileEntityOrNull))
        }
      }
    }
}

internal suspend fun watchHistoryEntry(key: RecentNavigationKey.Address) {
  val address = key.fileAddress
  query {
    // This is a reactive lookup of the host's filesystem. When the filesystem is absent, a change
    // runs for the key; otherwise durable work runs with the filesystem and the address.
    val filesystem = Filesystem.lookup(address.hostId)
    filesystem
  }.collect { filesystem ->
    if (filesystem == null) {
      change(RecentNavigationWatchHistoryEntryClosure7x1(key))
    }
    else {
      durable(RecentNavigationWatchHistoryEntryClosure7x2(filesystem, address, key))
    }
  }
}
