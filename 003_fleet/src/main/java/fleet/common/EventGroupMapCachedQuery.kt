package fleet.common

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import fleet.common.fus.eventLogGroupsByKind
import fleet.dock.connectors.fus.FusApiKind

/**
 * Cached query that maps every event log group id to the FUS API kind it belongs to
 */
internal object EventGroupMapCachedQuery : CachedQuery<Map<String, FusApiKind>> {
  /**
   * If one group id is listed under several kinds, toMap keeps the kind that comes last in
   * FusApiKind.entries.
   */
  override fun DbContext<out Q>.query(): Map<String, FusApiKind> =
    FusApiKind.entries.flatMap { apiKind -> eventLogGroupsByKind(apiKind).map { it.id to apiKind } }.toMap()
}
