/*
 * Returns the action's full value, or an empty string when that value is null.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntityAction

class DebugVariablesViewGetValueClosure3x1x1(private val action: DebugVariableEntityAction) : () -> String {
  override fun invoke(): String = action.fullValue.orEmpty()
}
