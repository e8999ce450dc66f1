/*
 * Wraps a Fleet ActionContext for the Vim engine, with invokedFromVimDataKey set to Unit.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import elnovia.model.ActionContext

class FleetExecutionContext(actionContext: ActionContext) : ExecutionContext {
  override val context: ActionContext = actionContext.replace(invokedFromVimDataKey, Unit)
}
