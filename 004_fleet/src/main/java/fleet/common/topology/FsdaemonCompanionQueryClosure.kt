/*
 * A predicate that keeps Fsdaemon instances whose host's hostId equals the captured hostId.
 */
package fleet.common.topology

import fleet.api.HostId

internal class FsdaemonCompanionQueryClosure(private val hostId: HostId) : (Fsdaemon) -> Boolean {
  override fun invoke(it: Fsdaemon): Boolean {
    return it.host.hostId == hostId
  }
}
