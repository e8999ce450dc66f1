/*
 * A shared notification entity that stores a Long time value.
 */
package fleet.common.notifications

import fleet.kernel.SharedEntity

interface SharedNotificationEntity : SharedEntity {
  var time: Long
}
