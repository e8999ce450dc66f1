/*
 * Registers shared notification reporters for the two Python toolchain notification classes. Each
 * reporter's callback wraps the incoming shared notification and this contribution scope in a
 * closure object and runs that object through change.
 */
package fleet.language.python

import fleet.frontend.notifications.sharedNotificationReporter
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.python.common.PythonMissingToolchainExecutableNotification
import fleet.python.common.PythonToolchainErrorNotification

fun ContributionScope.sharedPythonNotificationReporter() {
  sharedNotificationReporter(PythonMissingToolchainExecutableNotification::class) { sharedNotification ->
    change(PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure1x1(sharedNotification, this@sharedPythonNotificationReporter))
  }

  sharedNotificationReporter(PythonToolchainErrorNotification::class) { sharedNotification ->
    change(PythonToolchainSharedNotificationsSharedPythonNotificationReporterClosure2x1(sharedNotification, this@sharedPythonNotificationReporter))
  }
}
