/*
 * Backs DebugVariableEntityFetchAction with database access: uid and variable read and write
 * through RTget and RTset, using ids from entitySchema. Both casts are non-null, so a null from
 * RTget makes either getter throw.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class DebugVariableEntityFetchActionGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DebugVariableEntityFetchActionGeneratedSchema
) : BaseEntity(eid, DebugVariableEntityFetchAction::class, initialized), DebugVariableEntityFetchAction {

  override var uid: fleet.util.UID
    get() = (RTget(this, entitySchema.uidAttr) as fleet.util.UID)
    set(value) { RTset(this, entitySchema.uidAttr, value) }

  override var variable: fleet.common.debug.DebugVariableEntity
    get() = (RTget(this, entitySchema.variableAttr) as fleet.common.debug.DebugVariableEntity)
    set(value) { RTset(this, entitySchema.variableAttr, value) }
}
