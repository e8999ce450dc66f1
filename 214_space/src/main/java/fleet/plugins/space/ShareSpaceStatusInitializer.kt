package fleet.plugins.space

import circlet.rd.api.Rd_Workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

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

/**
 * Records whether the dev environment [spaceId] is shared, as [workspaceInfo] says: the status
 * entity of the environment is updated, or made when there is none yet.
 */
internal fun ChangeScope.updateSpaceSharedStatus(spaceId: String, spaceAccount: SpaceAccount, workspaceInfo: Rd_Workspace?): SpaceSharedStatus {
  val status = entity(SpaceSharedStatus.spaceIdAttr, spaceId) ?: return ShareSpaceStatusInitializer(spaceId, spaceAccount, workspaceInfo)(this)
  set(status, SpaceSharedStatus.sharedAttr, workspaceInfo?.shared ?: false)
  return status
}
