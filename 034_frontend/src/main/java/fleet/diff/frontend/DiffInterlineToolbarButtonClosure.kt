/*
 * Stateless singleton function of ClosureContext and ActionContext; it never reads the closure
 * context argument.
 */
package fleet.diff.frontend

import elnovia.ClosureContext
import elnovia.model.ActionContext

// Passes the action context through unchanged.
internal object DiffInterlineToolbarButtonClosure : (ClosureContext, ActionContext) -> ActionContext {
  override fun invoke(context: ClosureContext, it: ActionContext): ActionContext = it
}
