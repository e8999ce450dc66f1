/*
 * Shared notification entity type carrying an @Unique ErrorNotificationId and a string error code.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.Unique

interface FsdErrorNotificationSharedEntity : SharedNotificationEntity {
  @Unique
  var id: ErrorNotificationId
  var errorCode: String
}
