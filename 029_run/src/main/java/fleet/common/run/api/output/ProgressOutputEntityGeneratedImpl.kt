/*
 * Entity implementation whose uid, entityWithOutput and ratio properties each read and write one
 * attribute through RTget and RTset, keyed by an id taken from the schema.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class ProgressOutputEntityGeneratedImpl internal constructor(eid: Int, initialized: Boolean, val entitySchema: ProgressOutputEntityGeneratedSchema) : BaseEntity(eid, ProgressOutputEntity::class, initialized), ProgressOutputEntity {
  override var uid: UID
    get() {
      return RTget(this, entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var entityWithOutput: EntityWithOutput
    get() {
      return RTget(this, entitySchema.entityWithOutputAttr) as EntityWithOutput
    }
    set(value) {
      RTset(this, entitySchema.entityWithOutputAttr, value)
    }
  override var ratio: Float
    get() {
      // Reading through Number accepts any numeric stored type and converts it to Float, unlike
      // the direct casts used for uid and entityWithOutput.
      return (RTget(this, entitySchema.ratioAttr) as Number).toFloat()
    }
    set(value) {
      RTset(this, entitySchema.ratioAttr, value)
    }
}
