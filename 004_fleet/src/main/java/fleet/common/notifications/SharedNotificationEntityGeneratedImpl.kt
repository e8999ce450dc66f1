/*
 * Implements the shared notification entity by routing each property through its schema's
 * attribute ids, reading with RTget and writing with RTset.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class SharedNotificationEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SharedNotificationEntityGeneratedSchema) : BaseEntity(
    eid, SharedNotificationEntity::class, initialized), SharedNotificationEntity {

  override var uid: fleet.util.UID
    get() = RTget(entitySchema.uidAttr) as fleet.util.UID
    set(t) = RTset(entitySchema.uidAttr, t)

  override var time: Long
    get() = (RTget(entitySchema.timeAttr) as Number).toLong()
    set(t) = RTset(entitySchema.timeAttr, t)
}
