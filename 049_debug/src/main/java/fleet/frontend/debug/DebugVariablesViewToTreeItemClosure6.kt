/*
 * Expand action callback that runs prepareBeforeExpandTree on the value entity when one is
 * present; with a null debugValue it does nothing.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import elnovia.ClosureContext
import elnovia.model.ActionContext

internal class DebugVariablesViewToTreeItemClosure6(
  private val debugValue: DebugVariableEntity?,
) : (ClosureContext, ActionContext) -> Unit {
  override fun invoke(closureContext: ClosureContext, actionContext: ActionContext) {
    debugValue?.let { prepareBeforeExpandTree(it) }
  }
}
