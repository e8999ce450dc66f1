/*
 * Backs each property of MercuryShortMessageNotificationEntity with a database attribute. Every
 * getter reads through RTget and every setter writes through RTset, using the attribute id held in
 * entitySchema. The schema object creates the instances of this class and passes itself in, so one
 * schema serves them all.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedProjectRootEntity
import fleet.util.UID

class MercuryShortMessageNotificationEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: MercuryShortMessageNotificationEntityGeneratedSchema,
) : BaseEntity(eid, MercuryShortMessageNotificationEntity::class, initialized),
    MercuryShortMessageNotificationEntity {
  override var uid: UID
    get() = (RTget(this, entitySchema.uidAttr) as UID)
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  /**
   * Read as Number and then converted, so a stored value that is not a boxed Long still comes back
   * as a Long.
   */
  override var time: Long
    get() = (RTget(this, entitySchema.timeAttr) as Number).toLong()
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }

  override var caption: String
    get() = (RTget(this, entitySchema.captionAttr) as String)
    set(value) {
      RTset(this, entitySchema.captionAttr, value)
    }

  override var message: String
    get() = (RTget(this, entitySchema.messageAttr) as String)
    set(value) {
      RTset(this, entitySchema.messageAttr, value)
    }

  override var root: SharedProjectRootEntity
    get() = (RTget(this, entitySchema.rootAttr) as SharedProjectRootEntity)
    set(value) {
      RTset(this, entitySchema.rootAttr, value)
    }

  /**
   * A stored value of another type fails the cast here with a ClassCastException.
   */
  override var type: MercuryNotificationType
    get() = (RTget(this, entitySchema.typeAttr) as MercuryNotificationType)
    set(value) {
      RTset(this, entitySchema.typeAttr, value)
    }
}
