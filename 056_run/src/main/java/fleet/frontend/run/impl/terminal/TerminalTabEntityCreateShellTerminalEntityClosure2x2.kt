/*
 * Supplier resolving the host that owns the working directory's host id, possibly null.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.topology.Host

internal class TerminalTabEntityCreateShellTerminalEntityClosure2x2(private val workingDirectory: FileAddress) : () -> Host? {
  override fun invoke(): Host? = Host.lookup(workingDirectory.hostId)
}
