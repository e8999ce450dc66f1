/*
 * Shows a warning notification for a missing Python toolchain executable and ties its lifetime to
 * the shared notification entity. The title comes from the shared notification, while the
 * description is fixed text pointing to PATH or manual setup. The Retry button and the Configure
 * manually link each receive a callback object that captures the contribution scope and the shared
 * notification, so both handlers act on the same record. The new notification is returned to the
 * caller.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.ContributionScope
import fleet.python.common.PythonMissingToolchainExecutableNotification
import fleet.toolchain.frontend.api.toolchainNotificationCategory

internal class PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1(
  val sharedNotification: PythonMissingToolchainExecutableNotification,
  val contributionScope: ContributionScope,
) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val notification = change.showNotification(
      category = toolchainNotificationCategory,
      title = sharedNotification.title,
      icon = NotificationIcon.warning,
      fullDescription = "Please ensure the path to the executable is included in your PATH environment variable or configure it manually.",
      primaryButton = NotificationButtonPrimary(
        "Retry",
        PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1x1(contributionScope, sharedNotification)
      ),
      secondaryButtons = listOf(
        NotificationLinkDefault(
          "Configure manually...",
          PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1x2(contributionScope, sharedNotification)
        )
      )
    )

    // Declares a cascade-delete link between the shared record and the new notification in this
    // argument order only, whereas the error reporter registers both orders.
    change.cascadeDelete(sharedNotification, notification)
    return notification
  }
}
