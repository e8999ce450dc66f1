/*
 * Entity implementation whose uid property reads and writes one attribute, identified by the
 * schema's uidAttr id, through RTget and RTset.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class EntityWithOutputGeneratedImpl internal constructor(eid: Int, initialized: Boolean, val entitySchema: EntityWithOutputGeneratedSchema) : BaseEntity(eid, EntityWithOutput::class, initialized), EntityWithOutput {
  override var uid: UID
    get() {
      // The cast throws ClassCastException if the stored value is not a UID.
      return RTget(this, entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
}
