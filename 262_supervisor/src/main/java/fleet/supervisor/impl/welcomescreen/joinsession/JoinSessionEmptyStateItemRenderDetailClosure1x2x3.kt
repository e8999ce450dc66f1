/*
 * Decides the connect action's presentation: while connectingState is false it returns the default
 * presentation unchanged, and once an attempt is under way it returns null.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.readNonReactive

internal class JoinSessionEmptyStateItemRenderDetailClosure1x2x3(
  private val connectingState: StateCell<Boolean>,
) : (ActionContext, ActionPresentation) -> ActionPresentation?
{
  override fun invoke(actionContext: ActionContext, defaultActionPresentation: ActionPresentation)
    : ActionPresentation?
  {
    return when {
      !connectingState.readNonReactive() -> defaultActionPresentation
      else -> null
    }

  }
}
