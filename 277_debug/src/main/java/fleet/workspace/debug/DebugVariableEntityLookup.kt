/*
 * Finds the variable entity whose id equals the update entity's variable id, giving null when no
 * variable entity carries that id.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.entity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableUpdateEntity

private class DebugVariableEntityLookup(private val updateEntity: DebugVariableUpdateEntity) : () -> DebugVariableEntity? {
  override fun invoke(): DebugVariableEntity? {
    return entity(DebugVariableEntity.debugVariableIdAttr, updateEntity.debugVariableId)
  }
}
