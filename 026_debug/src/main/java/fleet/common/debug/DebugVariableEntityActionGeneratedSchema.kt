/*
 * Holds the uid, location and variable attribute ids, and as EntityFactory creates
 * DebugVariableEntityActionGeneratedImpl objects bound to this schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugVariableEntityActionGeneratedSchema(
    val uidAttr: Long,
    val locationAttr: Long,
    val variableAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
      fleet.common.debug.DebugVariableEntityActionGeneratedImpl(eid, initialized, this)
}
