/*
 * Looks up a host's fsdaemon and throws IllegalStateException naming the host when none is found.
 */
package fleet.ai.frontend.providers

import fleet.api.HostId
import fleet.common.topology.Fsdaemon

internal class FleetTextSearchProviderSearchInFsdaemonClosure(
  private val hostId: HostId,
) : () -> Fsdaemon {
  override fun invoke(): Fsdaemon {
    return checkNotNull(Fsdaemon.lookup(hostId)) { "no fsdaemon on host $hostId" }
  }
}
