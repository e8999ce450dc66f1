/*
 * Runs inside a change scope and returns whatever its shared block, built from the captured debug
 * variable, yields as a DebugVariableEntityAction.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.kernel.shared

internal class DebugVariablesViewGetValueActionClosure3x1x1(
  private val debugVariable: DebugVariableEntity,
) : (ChangeScope) -> DebugVariableEntityAction {
  override fun invoke(changeScope: ChangeScope): DebugVariableEntityAction =
    changeScope.shared(DebugVariablesViewGetValueActionClosure3x1x1x1(debugVariable))
}
