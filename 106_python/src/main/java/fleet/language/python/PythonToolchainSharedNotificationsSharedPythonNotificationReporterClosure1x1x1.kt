/*
 * Handler, taking a handler scope and a notification entity, that removes the shared
 * missing-toolchain notification captured at construction. It ignores both of its arguments.
 */
package fleet.language.python

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.python.common.PythonMissingToolchainExecutableNotification
import elnovia.ui.events.HandlerScope

internal class PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1x1(
  private val contributionScope: ContributionScope,
  private val sharedNotification: PythonMissingToolchainExecutableNotification,
) : (HandlerScope, NotificationEntity) -> Unit {
  // Removes the shared notification in a saga bound to that notification.
  override fun invoke(scope: HandlerScope, notification: NotificationEntity) {
    // The saga is keyed on the captured shared notification, not on the local entity passed to
    // invoke.
    contributionScope.contributorScope.saga(sharedNotification) {
      change {
        shared {
          sharedNotification.delete()
        }
      }
    }
  }
}
