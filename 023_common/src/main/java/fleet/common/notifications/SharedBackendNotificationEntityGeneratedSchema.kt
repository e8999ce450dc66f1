/*
 * Holds the five attribute ids found by the registrar and, as the entity factory, creates a
 * SharedBackendNotificationEntityGeneratedImpl that reads and writes through these ids.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedBackendNotificationEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val descriptionAttr: Long,
  val notificationTypeAttr: Long,
  val titleAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    SharedBackendNotificationEntityGeneratedImpl(eid, initialized, this)
}
