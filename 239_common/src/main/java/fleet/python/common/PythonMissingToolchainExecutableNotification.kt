/*
 * Declares a shared notification entity with an indexed settings key, host id and title.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.Indexed

import fleet.api.HostId
import fleet.common.notifications.SharedNotificationEntity

interface PythonMissingToolchainExecutableNotification : SharedNotificationEntity {
  @Indexed
  var settingsKey: String
  var hostId: HostId
  var title: String
}
