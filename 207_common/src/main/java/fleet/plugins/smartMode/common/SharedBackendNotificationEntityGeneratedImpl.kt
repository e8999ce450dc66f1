/*
 * Backs each SharedBackendNotificationEntity property with a database attribute. Getters call
 * RTget and cast the result, and setters call RTset. Both are keyed by the attribute ids held in
 * the schema passed to the constructor, which is the schema whose create built this object.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendNotificationType
import fleet.util.UID

class SharedBackendNotificationEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: SharedBackendNotificationEntityGeneratedSchema,
) : BaseEntity(
  eid,
  SharedBackendNotificationEntity::class,
  initialized,
), SharedBackendNotificationEntity {
  val entitySchema: SharedBackendNotificationEntityGeneratedSchema

  init {
    this.entitySchema = entitySchema
  }

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(uid) {
      RTset(this, entitySchema.uidAttr, uid)
    }

  /**
   * Reads through Number so that any stored numeric type converts to Long.
   */
  override var time: Long
    get() = ((RTget(this, entitySchema.timeAttr) as Number).toLong())
    set(time) {
      RTset(this, entitySchema.timeAttr, time)
    }

  /**
   * The nullable cast lets a null description pass, whereas the non-null casts in the other
   * getters throw on null.
   */
  override var description: String?
    get() = RTget(this, entitySchema.descriptionAttr) as String?
    set(description) {
      RTset(this, entitySchema.descriptionAttr, description)
    }

  override var notificationType: BackendNotificationType
    get() = RTget(this, entitySchema.notificationTypeAttr) as BackendNotificationType
    set(notificationType) {
      RTset(this, entitySchema.notificationTypeAttr, notificationType)
    }

  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(title) {
      RTset(this, entitySchema.titleAttr, title)
    }
}
