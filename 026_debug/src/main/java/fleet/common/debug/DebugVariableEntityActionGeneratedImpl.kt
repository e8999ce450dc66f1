/*
 * Backs DebugVariableEntityAction with database access: each property passes its attribute id from
 * entitySchema to RTget or RTset. The uid and variable casts are non-null, so a null from RTget
 * makes those getters throw, while location reads null. fullValue comes from the interface's
 * getOptional(fullValueAttr).
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class DebugVariableEntityActionGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DebugVariableEntityActionGeneratedSchema
) : BaseEntity(eid, DebugVariableEntityAction::class, initialized), DebugVariableEntityAction {

  override var uid: fleet.util.UID
    get() = (RTget(this, entitySchema.uidAttr) as fleet.util.UID)
    set(value) { RTset(this, entitySchema.uidAttr, value) }

  override var location: fleet.api.Location?
    get() {
      return (RTget(this, entitySchema.locationAttr) as fleet.api.Location?)
    }
    set(value) { RTset(this, entitySchema.locationAttr, value) }

  override var variable: fleet.common.debug.DebugVariableEntity
    get() = (RTget(this, entitySchema.variableAttr) as fleet.common.debug.DebugVariableEntity)
    set(value) { RTset(this, entitySchema.variableAttr, value) }
}
