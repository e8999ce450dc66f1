/*
 * Looks up the Host for the current workspace's host id.
 */
package fleet.plugins.intellij.workspace

import fleet.common.currentWorkspaceOrDie
import fleet.common.topology.Host

internal object IntellijWorkspacePluginPrefetchIntellijBackendHostClosure : () -> Host? {
  // host associated with the current workspace machine
  override fun invoke(): Host? = run {
    val workspaceHostId = currentWorkspaceOrDie().workspaceHostId
    // The result is null when the lookup finds no host.
    Host.lookup(workspaceHostId)
  }
}
