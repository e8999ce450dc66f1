/*
 * Looks up the filesystem daemon for a captured host; null when none exists.
 */
package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.common.topology.Fsdaemon

class IntellijWorkspacePluginLoadFsdClosure7x1(private val hostId: HostId) : () -> Fsdaemon? {
  override fun invoke(): Fsdaemon? = Fsdaemon.lookup(hostId)
}
