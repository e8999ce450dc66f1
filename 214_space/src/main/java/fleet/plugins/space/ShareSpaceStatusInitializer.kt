package fleet.plugins.space

import circlet.rd.api.Rd_Workspace

import com.jetbrains.rhizomedb.ChangeScope

internal class ShareSpaceStatusInitializer(
  private val spaceId: String,
  private val spaceAccount: SpaceAccount,
  private val workspaceInfo: Rd_Workspace?
) : (ChangeScope) -> SpaceSharedStatus {
  override fun invoke(scope: ChangeScope): SpaceSharedStatus {
    return scope.new(SpaceSharedStatus) {
      it[SpaceSharedStatus.spaceIdAttr] = spaceId
      it[SpaceSharedStatus.accountAttr] = spaceAccount
      // A null workspaceInfo, or one without a shared value, records the workspace as not shared.
      it[SpaceSharedStatus.sharedAttr] = workspaceInfo?.shared ?: false
    }
  }
}
