/*
 * Turns a batch of daemon statuses into a flow without duplicates, keeping each status at its last
 * position, so [A, B, A] becomes [B, A].
 */
package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

internal class DocumentDaemonEntitySubscribeClosure2x3x2x2 : suspend (List<DaemonStatus>) -> Flow<DaemonStatus> {
  override suspend fun invoke(statuses: List<DaemonStatus>): Flow<DaemonStatus> = statuses
    .reversed() // keep only the last occurrence of each status
    .distinct()
    .reversed()
    .asFlow()
}
