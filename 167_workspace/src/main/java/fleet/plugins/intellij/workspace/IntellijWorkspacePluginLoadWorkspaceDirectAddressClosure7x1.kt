/*
 * Reads the captured workspace's direct access address anew on each call; null means it has none.
 */
package fleet.plugins.intellij.workspace

import fleet.common.WorkspaceAddress
import fleet.common.WorkspaceEntity
import fleet.common.directAccessAddress

class IntellijWorkspacePluginLoadWorkspaceDirectAddressClosure7x1(private val workspace: WorkspaceEntity) : () -> WorkspaceAddress? {
  override fun invoke(): WorkspaceAddress? = workspace.directAccessAddress
}
