/*
 * Creates a new DebugVariableEntityAction in a shared change scope, points its variable attribute
 * at the captured variable, and returns it.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.kernel.SharedChangeScope

class DebugVariablesViewGetValueActionClosure3x1x1x1(private val variable: DebugVariableEntity) : (SharedChangeScope) -> DebugVariableEntityAction {
  override fun invoke(shared: SharedChangeScope): DebugVariableEntityAction {
    return shared.new(DebugVariableEntityAction) {
      // The variable reference is set as part of creation.
      it.set(DebugVariableEntityAction.variableAttr, variable)
    }
  }
}
