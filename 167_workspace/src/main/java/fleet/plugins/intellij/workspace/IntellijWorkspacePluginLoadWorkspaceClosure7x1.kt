/*
 * Returns the current workspace entity on each call, or null when absent.
 */
package fleet.plugins.intellij.workspace

import fleet.common.WorkspaceEntity
import fleet.common.currentWorkspace

object IntellijWorkspacePluginLoadWorkspaceClosure7x1 : () -> WorkspaceEntity? {
  override fun invoke(): WorkspaceEntity? = currentWorkspace()
}
