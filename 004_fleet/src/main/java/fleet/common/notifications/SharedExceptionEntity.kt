/*
 * Declares a shared notification entity that also carries an exception event.
 */
package fleet.common.notifications

import fleet.util.ExceptionEvent

interface SharedExceptionEntity : SharedNotificationEntity {
  var event: ExceptionEvent
}
