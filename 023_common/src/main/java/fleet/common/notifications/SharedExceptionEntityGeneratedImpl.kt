/*
 * Implements SharedExceptionEntity on BaseEntity with no fields for its data. Each getter and
 * setter goes through RTget or RTset. The key is the attribute id held in the shared
 * SharedExceptionEntityGeneratedSchema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.ExceptionEvent
import fleet.util.UID

public class SharedExceptionEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: SharedExceptionEntityGeneratedSchema) : BaseEntity(eid, SharedExceptionEntity::class, initialized), SharedExceptionEntity {

  val entitySchema: SharedExceptionEntityGeneratedSchema = entitySchema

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
      // Read as any Number and widened, so a value stored as an Int, for example 5, comes back as
      // 5L.
      return (RTget(this, entitySchema.timeAttr) as Number).toLong()
    }
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }

  public override var event: ExceptionEvent
    get() {
      // Any stored value that is not an ExceptionEvent makes this cast throw.
      return RTget(this, entitySchema.eventAttr) as ExceptionEvent
    }
    set(value) {
      RTset(this, entitySchema.eventAttr, value)
    }
}
