/*
 * Shows an error notification that takes its title and description from a Python toolchain error.
 * It offers a single Retry button, whose callback captures the contribution scope and the shared
 * notification. The two entities are linked for cascade deletion in both argument orders, and the
 * notification is returned.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.ContributionScope
import fleet.python.common.PythonToolchainErrorNotification
import fleet.toolchain.frontend.api.toolchainNotificationCategory

internal class PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure2x1(
  val sharedNotification: PythonToolchainErrorNotification,
  val contributionScope: ContributionScope,
) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val notification = change.showNotification(
      category = toolchainNotificationCategory,
      title = sharedNotification.title,
      icon = NotificationIcon.error,
      fullDescription = sharedNotification.description,
      primaryButton = NotificationButtonPrimary(
        "Retry",
        PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure2x1x1(contributionScope, sharedNotification)
      ),
    )
    // Registering both orders, unlike the missing-executable reporter, which registers only one,
    // binds the two entities' lifetimes in each direction.
    change.cascadeDelete(notification, sharedNotification)
    change.cascadeDelete(sharedNotification, notification)
    return notification
  }
}
