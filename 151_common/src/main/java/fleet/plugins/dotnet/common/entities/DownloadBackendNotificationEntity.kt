/*
 * A shared notification entity that adds a mutable message text.
 */
package fleet.plugins.dotnet.common.entities

import fleet.common.notifications.SharedNotificationEntity

interface DownloadBackendNotificationEntity : SharedNotificationEntity {

  var message: String
}
