/*
 * Decides whether a debug action is offered: it returns the default presentation while at least
 * one debug session entity exists, and null when there are none.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object DebugActionsDebugActionClosure : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override fun invoke(context: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? {
    return if (DebugSessionEntity.all().isNotEmpty()) {
      defaultPresentation
    }
    else {
      null
    }
  }
}
