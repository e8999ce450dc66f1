/*
 * Identity transform for the large ghost button: the action context comes back exactly as given.
 */
package fleet.frontend.ui.components

import elnovia.ClosureContext
import elnovia.model.ActionContext

internal object ActionButtonActionLargeGhostButtonClosure : (ClosureContext, ActionContext) -> ActionContext {
  override fun invoke(
    cc: ClosureContext,
    t: ActionContext,
  ): ActionContext = t
}
