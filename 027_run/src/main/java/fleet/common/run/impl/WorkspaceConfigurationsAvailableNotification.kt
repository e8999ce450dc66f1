package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.common.notifications.SharedNotificationEntity
import fleet.util.UID

/**
 * Tells the frontend that a workspace configuration provider found run configurations; one per
 * provider, whose count is updated on each fetch.
 */
interface WorkspaceConfigurationsAvailableNotification : SharedNotificationEntity, LegacyEntity {
  @Unique
  var configurationProviderId: UID
  var configurationProviderName: String
  var detectedConfigurationsCount: Int
}
