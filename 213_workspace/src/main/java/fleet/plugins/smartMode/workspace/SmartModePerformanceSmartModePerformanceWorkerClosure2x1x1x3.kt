/*
 * Tells whether no active shared project root carries the given tag label, or whether smart mode
 * is disabled on the workspace.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.WorkspaceEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive

internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x3(private val workspace: WorkspaceEntity, private val rootTagLabel: String) : () -> Boolean {
  override fun invoke(): Boolean {
    // none returns true on an empty root set, so having no roots at all also satisfies the check.
    return SharedProjectRootEntity.all().none { workspaceRoot ->
      workspaceRoot.isActive && workspaceRoot.tag.label == rootTagLabel
    } || !workspace.smartModeEnabled
  }
}
