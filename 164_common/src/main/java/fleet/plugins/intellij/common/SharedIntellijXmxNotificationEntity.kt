/*
 * A shared notification carrying text fields, a proposed Xmx value in MB and an optional host.
 */
package fleet.plugins.intellij.common

import fleet.api.HostId
import fleet.common.notifications.SharedNotificationEntity

interface SharedIntellijXmxNotificationEntity : SharedNotificationEntity {
  var title: String
  var message: String
  var saveButtonText: String
  var newXmxMbValue: Int
  var hostId: HostId?
}
