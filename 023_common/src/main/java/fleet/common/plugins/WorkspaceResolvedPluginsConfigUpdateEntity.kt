package fleet.common.plugins

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.notifications.SharedNotificationEntity

/**
 * The shared notification asking the user to approve a proposed workspace plugins config; [update]
 * points at the proposal.
 */
interface WorkspaceResolvedPluginsConfigUpdateEntity : SharedNotificationEntity, LegacyEntity {
  var update: WorkspaceConfigUpdateEntity
}
