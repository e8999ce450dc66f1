/*
 * Holds the five attribute ids found by the registrar and serves as the entity factory. create
 * passes this schema into each new impl, so every entity reads and writes through these ids.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedBackendNotificationEntityGeneratedSchema(
  uidAttr: Long,
  timeAttr: Long,
  descriptionAttr: Long,
  notificationTypeAttr: Long,
  titleAttr: Long,
) : EntityFactory {
  val uidAttr: Long
  val timeAttr: Long
  val descriptionAttr: Long
  val notificationTypeAttr: Long
  val titleAttr: Long

  init {
    this.uidAttr = uidAttr
    this.timeAttr = timeAttr
    this.descriptionAttr = descriptionAttr
    this.notificationTypeAttr = notificationTypeAttr
    this.titleAttr = titleAttr
  }

  override fun create(eid: Int, initialized: Boolean): Entity =
    SharedBackendNotificationEntityGeneratedImpl(eid, initialized, this)
}
