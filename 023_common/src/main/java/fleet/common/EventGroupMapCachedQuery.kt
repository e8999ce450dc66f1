/*
 * Caches a map from event log group id to its FusApiKind.
 */
package fleet.common

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q

import fleet.common.fus.eventLogGroupsByKind
import fleet.dock.connectors.fus.FusApiKind

internal object EventGroupMapCachedQuery : CachedQuery<Map<String, FusApiKind>> {
  override fun DbContext<Q>.query(): Map<String, FusApiKind> {
    // On duplicate ids toMap keeps the last pair, so the later kind in entries order wins.
    return FusApiKind.entries
      .flatMap { kind ->
        eventLogGroupsByKind(kind).map { it.id to kind }
      }
      .toMap()
  }
}
