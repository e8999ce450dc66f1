/*
 * Implements SharedNotificationEntity on BaseEntity. Its uid and time properties store nothing
 * locally. They read and write through RTget or RTset, keyed by the attribute ids in
 * SharedNotificationEntityGeneratedSchema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

public class SharedNotificationEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: SharedNotificationEntityGeneratedSchema) : BaseEntity(eid, SharedNotificationEntity::class, initialized), SharedNotificationEntity {

  val entitySchema: SharedNotificationEntityGeneratedSchema = entitySchema

  public override var uid: UID
    get() {
      // Any stored value that is not a UID makes this cast throw.
      return RTget(this, entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  public override var time: Long
    get() {
      // Accepts any stored Number and widens it, so an Int value of 7 is returned as 7L.
      return (RTget(this, entitySchema.timeAttr) as Number).toLong()
    }
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }
}
