/*
 * Shows an error notification in the toolchain category, using the shared toolchain error's title
 * and description. Its Retry button does not retry anything itself. It only sets the shared
 * notification's waitingForRetry flag in a new change, leaving the reaction to whatever observes
 * that flag. The shown and shared entities are cascade-linked in both directions within the
 * caller's change, so removing either one removes both.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.python.common.PythonToolchainErrorNotification
import fleet.toolchain.frontend.api.toolchainNotificationCategory

internal class PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure2x1(
  private val sharedNotification: PythonToolchainErrorNotification,
  private val contributionScope: ContributionScope,
) : (ChangeScope) -> NotificationEntity {

  /**
   * Each call creates a fresh notification entity.
   */
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    val notification = changeScope.showNotification(
      category = toolchainNotificationCategory,
      title = sharedNotification.title,
      icon = NotificationIcon.error,
      description = sharedNotification.description,
      primaryButton = NotificationButtonPrimary(
        label = "Retry",
        onClick = {
          contributionScope.contributorScope.saga(sharedNotification) {
            // The click runs after the creating change has finished, so the handler starts a saga
            // on the contributor scope, tied to the shared notification, and opens its own change.
            change {
              shared {
                // Written inside shared, so the flag is set on the shared entity that other
                // participants read, not just locally.
                sharedNotification.waitingForRetry = true
              }
            }
          }
        })
    )
    // each entity is deleted together with the other one
    changeScope.cascadeDelete(notification, sharedNotification)
    changeScope.cascadeDelete(sharedNotification, notification)
    // The caller gets the entity that is already linked both ways.
    return notification
  }
}
