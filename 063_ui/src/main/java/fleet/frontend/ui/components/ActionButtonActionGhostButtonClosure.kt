/*
 * Identity transform: returns the given action context unchanged and ignores the closure context.
 */
package fleet.frontend.ui.components

import elnovia.ClosureContext
import elnovia.model.ActionContext

internal object ActionButtonActionGhostButtonClosure : (ClosureContext, ActionContext) -> ActionContext {
  override fun invoke(
    cc: ClosureContext,
    t: ActionContext,
  ): ActionContext = t
}
