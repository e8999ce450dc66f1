/*
 * Answers whether a project root has reached a terminal status, as reported by the debug service's
 * provider.
 */
package fleet.workspace.debug

import fleet.api.isTerminal
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.status
import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi

internal class ProjectRootTerminalCheck(private val debugApi: Service<DebugBackendApi>, private val root: SharedProjectRootEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    val status = debugApi.provider.status(root)
    // A root with no status counts as not terminal.
    return status != null && isTerminal(status)
  }
}
