/*
 * Backs each SharedRunDestinationNotificationEntity property with a database attribute. Every
 * getter reads through RTget and every setter writes through RTset, using the attribute ids held
 * in the entitySchema that created this instance.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class SharedRunDestinationNotificationEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SharedRunDestinationNotificationEntityGeneratedSchema) : BaseEntity(eid, SharedRunDestinationNotificationEntity::class, initialized), SharedRunDestinationNotificationEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  /**
   * Time is read as any Number and widened to Long, so a stored Int such as 5 comes back as 5L
   * instead of failing the cast.
   */
  override var time: Long
    get() = (RTget(this, entitySchema.timeAttr) as Number).toLong()
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }
  override var description: String
    get() = RTget(this, entitySchema.descriptionAttr) as String
    set(value) {
      RTset(this, entitySchema.descriptionAttr, value)
    }
  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(value) {
      RTset(this, entitySchema.titleAttr, value)
    }
  override var type: SharedRunDestinationNotificationEntity.Type
    get() = RTget(this, entitySchema.typeAttr) as SharedRunDestinationNotificationEntity.Type
    set(value) {
      RTset(this, entitySchema.typeAttr, value)
    }
}
