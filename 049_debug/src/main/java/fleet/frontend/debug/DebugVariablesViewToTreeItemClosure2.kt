/*
 * When invoked, passes the watch's variable to prepareBeforeExpandTree; a watch without a variable
 * does nothing.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import elnovia.ClosureContext
import elnovia.model.ActionContext

internal class DebugVariablesViewToTreeItemClosure2(private val watch: BoundDebugWatchEntity) : (ClosureContext, ActionContext) -> Unit {
  override fun invoke(closureContext: ClosureContext, actionContext: ActionContext) {
    watch.variable?.let { prepareBeforeExpandTree(it) }
  }
}
