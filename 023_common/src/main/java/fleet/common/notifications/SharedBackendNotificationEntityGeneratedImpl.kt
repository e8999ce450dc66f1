/*
 * Implements the backend notification entity by passing every property read and write to the
 * database through RTget and RTset, keyed by the attribute ids held in entitySchema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendNotificationType
import fleet.util.UID

class SharedBackendNotificationEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SharedBackendNotificationEntityGeneratedSchema,
) : BaseEntity(eid,
  SharedBackendNotificationEntity::class, initialized), SharedBackendNotificationEntity {

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var time: Long
    get() = (RTget(this, entitySchema.timeAttr) as Number).toLong()
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }

  override var description: String?
    get() {
      // A missing description is read back as null, while title and notificationType use non-null
      // casts, so reading either one when it is absent throws.
      return RTget(this, entitySchema.descriptionAttr) as String?
    }
    set(value) {
      RTset(this, entitySchema.descriptionAttr, value)
    }

  override var notificationType: BackendNotificationType
    get() {
      return RTget(this, entitySchema.notificationTypeAttr) as BackendNotificationType
    }
    set(value) {
      RTset(this, entitySchema.notificationTypeAttr, value)
    }

  override var title: String
    get() {
      return RTget(this, entitySchema.titleAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.titleAttr, value)
    }
}
