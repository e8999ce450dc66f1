/*
 * Transaction body for a publishing entity that does nothing once the entity is gone; otherwise it
 * optionally starts smart mode and stores authorizers.
 */
package fleet.ship

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.SmartModeInitiationReason
import fleet.common.WorkspacePublishingDataEntity
import fleet.util.UID
import fleet.workspace.WorkspaceOptions

internal class WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1x1x2x1(
  val publishingWorkspaceData: WorkspacePublishingDataEntity,
  val workspaceOptions: WorkspaceOptions,
) : (ChangeScope) -> Unit {
  override fun invoke(cs: ChangeScope) {
    if (publishingWorkspaceData.exists()) {
      if (workspaceOptions.enableSmartMode) {
        with(publishingWorkspaceData.workspace) { cs.startSmartMode(SmartModeInitiationReason.StartupOption) }
      }
      // Replaces the stored authorizers with the option's list.
      cs[publishingWorkspaceData, WorkspacePublishingDataEntity.authorizersAttr] = workspaceOptions.authorizers.toList()
      if (workspaceOptions.publish) {
        // A new random UID each run marks the data as published.
        cs[publishingWorkspaceData, WorkspacePublishingDataEntity.publishedAttr] = UID.random()
      }
    }
  }
}
