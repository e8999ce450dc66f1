package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.kernel.change
import fleet.kernel.rete.getOrNull
import fleet.kernel.tryWithEntities
import fleet.kernel.waitFor

/**
 * The full value text of the variable: a get-value action is created for the workspace to run,
 * and its result is awaited. If the action goes away without a result, the shown value is used.
 */
internal suspend fun DebugVariableEntity.getValue(): String {
  val variable = this
  val action = change(DebugVariablesViewGetValueActionClosure3x1x1(variable))
  return tryWithEntities(action) {
    waitFor { action.fullValue != null }
    DebugVariablesViewGetValueClosure3x1x1(action).invoke()
  }.getOrNull() ?: variable.presentation.value.orEmpty()
}
