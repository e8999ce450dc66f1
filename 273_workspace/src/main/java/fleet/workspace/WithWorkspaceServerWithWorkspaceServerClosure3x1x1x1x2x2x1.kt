/*
 * Change-scope callback that sets the workspace entity's direct access address from realAddress.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.WorkspaceEntity
import fleet.common.initDirectAccessAddress

internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x1(
  private val workspaceEntity: WorkspaceEntity,
  private val realAddress: RealAddress
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Host and port are passed as separate values.
    scope.initDirectAccessAddress(workspaceEntity, realAddress.host, realAddress.port)
  }
}
