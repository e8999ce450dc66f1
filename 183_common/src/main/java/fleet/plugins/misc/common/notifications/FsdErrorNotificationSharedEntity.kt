/*
 * Shared notification entity that adds a free-form error code and an id, which the @Unique
 * annotation keeps distinct between entities.
 */
package fleet.plugins.misc.common.notifications

import com.jetbrains.rhizomedb.Unique

import fleet.common.notifications.SharedNotificationEntity

interface FsdErrorNotificationSharedEntity: SharedNotificationEntity {
  @Unique
  var id: ErrorNotificationId
  var errorCode: String

}
