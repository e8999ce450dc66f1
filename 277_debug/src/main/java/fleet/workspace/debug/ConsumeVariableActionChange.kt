/*
 * Removes a variable's action entity and sets the variable's action attribute to null. Both steps
 * run inside one shared block of the given change scope.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.kernel.shared

internal class ConsumeVariableActionChange(
  private val debugVariableEntityAction: DebugVariableEntityAction,
  private val fetchActionVariable: DebugVariableEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      delete(debugVariableEntityAction)
      set(fetchActionVariable, DebugVariableEntity.actionAttr, null)
    }
  }
}
