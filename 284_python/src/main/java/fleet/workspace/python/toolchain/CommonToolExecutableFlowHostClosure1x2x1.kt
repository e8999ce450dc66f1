/*
 * Looks up the Host for the captured host id and returns null when none matches.
 */
package fleet.workspace.python.toolchain

import fleet.api.HostId
import fleet.common.topology.Host

internal class CommonToolExecutableFlowHostClosure1x2x1(private val hostId: HostId) : () -> Host? {
  override fun invoke(): Host? = Host.lookup(hostId)
}
