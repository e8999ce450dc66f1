/*
 * Creates a SpaceSharedStatus entity inside a rhizomedb change scope, recording the Space id, the
 * owning account and whether the workspace is shared.
 */
package fleet.plugins.space

import circlet.rd.api.Rd_Workspace
import com.jetbrains.rhizomedb.ChangeScope

internal class SpacePluginEntryPointRegisterShareWorkspaceActionClosure1x1(private val spaceId: String, private val spaceAccount: SpaceAccount, private val workspaceInfo: Rd_Workspace?) : (ChangeScope) -> SpaceSharedStatus {
  override fun invoke(seed: ChangeScope): SpaceSharedStatus = seed.new(SpaceSharedStatus) {
    it[SpaceSharedStatus.SpaceIdAttr] = spaceId
    it[SpaceSharedStatus.AccountAttr] = spaceAccount
    // A null workspace info records false.
    it[SpaceSharedStatus.SharedAttr] = workspaceInfo?.shared ?: false
  }
}
