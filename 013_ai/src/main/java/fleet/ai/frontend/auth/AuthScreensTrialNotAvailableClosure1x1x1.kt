/*
 * Button handler that runs the JBALogIn authentication action through the clicked button's action
 * context.
 */
package fleet.ai.frontend.auth

import fleet.authentication.AuthenticationActionId

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object AuthScreensTrialNotAvailableClosure1x1x1 : (HandlerScope) -> Unit
{
  override fun invoke(button: HandlerScope)
  {
    button.actionContext.performAction(AuthenticationActionId.JBALogIn)
  }
}
