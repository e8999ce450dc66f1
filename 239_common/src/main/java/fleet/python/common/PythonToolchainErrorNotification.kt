/*
 * A shared notification entity for a Python toolchain failure, kept unique per executable file
 * address.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.Unique

import fleet.api.FileAddress
import fleet.common.notifications.SharedNotificationEntity

interface PythonToolchainErrorNotification : SharedNotificationEntity {
  @Unique
  var executableAddress: FileAddress

  var title: String

  var description: String

  var waitingForRetry: Boolean
}
