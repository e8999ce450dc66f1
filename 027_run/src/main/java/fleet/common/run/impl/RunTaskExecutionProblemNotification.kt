package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.notifications.SharedNotificationEntity

/**
 * Tells the frontend that a run task of a project could not be executed: what went wrong and in
 * which run configuration. Each problem gets its own notification.
 */
interface RunTaskExecutionProblemNotification : SharedNotificationEntity, LegacyEntity {
  var description: String
  var runConfigurationName: String
}
