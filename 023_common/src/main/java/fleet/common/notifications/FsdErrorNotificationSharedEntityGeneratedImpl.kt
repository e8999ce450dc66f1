/*
 * Implements each FsdErrorNotificationSharedEntity property without a backing field. Getters read
 * through RTget with the attribute handle held in entitySchema and cast the result, and setters
 * write through RTset.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class FsdErrorNotificationSharedEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FsdErrorNotificationSharedEntityGeneratedSchema
) : BaseEntity(eid, FsdErrorNotificationSharedEntity::class, initialized), FsdErrorNotificationSharedEntity {
  override var errorCode: kotlin.String
    get() = RTget(this, entitySchema.errorCodeAttr) as kotlin.String
    set(value) {
      RTset(this, entitySchema.errorCodeAttr, value)
    }
  override var id: ErrorNotificationId
    get() = RTget(this, entitySchema.idAttr) as ErrorNotificationId
    set(value) {
      RTset(this, entitySchema.idAttr, value)
    }
  override var uid: fleet.util.UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  /**
   * The getter reads the stored value as Number and converts it, so any stored numeric type yields
   * a Long.
   */
  override var time: kotlin.Long
    get() = (RTget(this, entitySchema.timeAttr) as Number).toLong()
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }
}
