/*
 * Sends the user from a missing-toolchain notification to the matching Python tool entry in that
 * host's settings. In one saga keyed on the local notification, it gets or creates the host's
 * settings file, locates or adds the tool key, navigates there, and then marks the notification
 * read.
 */
package fleet.language.python

import fleet.common.settings.findOrInitializeInDocument
import fleet.common.settings.getOrCreateHostSettingsFile
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.python.common.PythonMissingToolchainExecutableNotification
import fleet.python.common.getPythonToolSettingsKey
import elnovia.ui.events.HandlerScope

internal class PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1x2(
  private val contributionScope: ContributionScope,
  private val sharedNotification: PythonMissingToolchainExecutableNotification,
) : (HandlerScope, NotificationEntity) -> Unit {
  // Opens the host settings file at the tool's settings entry, then marks the notification as read.
  override fun invoke(scope: HandlerScope, notification: NotificationEntity) {
    contributionScope.contributorScope.saga(notification) {
      val settingsFile = sharedNotification.hostId.getOrCreateHostSettingsFile()

      // The position is the value returned by the openTextDocument lambda, so the key is found, or
      // inserted if absent, before navigation.
      val position =
        settingsFile.openTextDocument { settingsDocument ->
          getPythonToolSettingsKey(sharedNotification.settingsKey).findOrInitializeInDocument(settingsDocument)
        }

      // The non-null assertion throws if the action context holds no window, so the READ update
      // below is never reached.
      navigate(settingsFile, position, showOpts = ShowOpts(true, false, false, false, true, window = scope.actionContext[FleetDataKeys.window]!!))

      change {
        notification.state = NotificationState.READ
      }
    }
  }
}
