/*
 * Backs every entity property with a database attribute. Each getter reads that attribute through
 * RTget, using the attribute id that the schema object holds, and casts the result to the declared
 * type. Each setter writes the value back through RTset.
 */
package fleet.plugins.misc.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class FsdErrorNotificationSharedEntityGeneratedImpl(eid: Int, initFlag: Boolean, val entitySchema: FsdErrorNotificationSharedEntityGeneratedSchema) : BaseEntity(eid, FsdErrorNotificationSharedEntity::class, initFlag), FsdErrorNotificationSharedEntity {
  override var uid: fleet.util.UID
    get() {
      return RTget(this, entitySchema.uidAttr) as fleet.util.UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var time: Long
    get() {
      // The value is cast to Number and then converted with toLong, so any stored numeric type
      // works; for example, a stored Int 5 reads back as 5L.
      return (RTget(this, entitySchema.timeAttr) as Number).toLong()
    }
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }

  override var errorCode: String
    get() {
      return RTget(this, entitySchema.errorCodeAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.errorCodeAttr, value)
    }

  override var id: fleet.plugins.misc.common.notifications.ErrorNotificationId
    get() {
      return RTget(this, entitySchema.idAttr) as fleet.plugins.misc.common.notifications.ErrorNotificationId
    }
    set(value) {
      RTset(this, entitySchema.idAttr, value)
    }
}
