/*
 * Builds, when invoked with a ChangeScope, a warning notification in the toolchain category for a
 * missing toolchain executable, titled from the shared notification. The notification has a Retry
 * button and a "Configure manually..." link. Both click handlers are separate function objects
 * built from the same contribution scope and shared notification. Inside the same change, the
 * shown entity's lifetime is tied to the shared notification, and the entity is returned.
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

/**
 * Holds the shared notification and contribution scope only so that they can be passed to the two
 * click handlers created on each invocation.
 */
internal class PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1(
  private val sharedNotification: PythonMissingToolchainExecutableNotification,
  private val contributionScope: ContributionScope,
) : (ChangeScope) -> NotificationEntity {

  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // Called on the caller's ChangeScope, so the notification is created in the same change as the
    // cascade link set up below.
    val notificationEntity = changeScope.showNotification(
      category = toolchainNotificationCategory,
      title = sharedNotification.title,
      icon = NotificationIcon.warning,
      description =
        "Please ensure the path to the executable is included in your PATH environment variable or configure it manually.",
      primaryButton = NotificationButtonPrimary(
        label = "Retry",
        onClick = PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1x1(contributionScope, sharedNotification)
      ),
      links = listOf(
        NotificationLinkDefault(
          text = "Configure manually...",
          onClick = PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1x2(contributionScope, sharedNotification),
        )
      )
    )
    // the shown notification goes away together with the shared notification
    changeScope.cascadeDelete(sharedNotification, notificationEntity)
    // The returned entity is the same one linked to the shared notification, so the caller holds
    // the live notification rather than a copy.
    return notificationEntity
  }
}
