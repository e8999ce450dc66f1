/*
 * Resolves a host id to its Host via Host.lookup, passing null through.
 */
package fleet.docker.workspace

import fleet.api.HostId
import fleet.common.topology.Host

internal class DockerWorkersManagerStartOnHostClosure(private val hostId: HostId) : () -> Host? {
  override fun invoke(): Host? {
    return Host.lookup(hostId)
  }
}
