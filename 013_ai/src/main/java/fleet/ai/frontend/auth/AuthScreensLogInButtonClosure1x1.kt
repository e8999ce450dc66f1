/*
 * Click handler that performs the JBALogIn authentication action through the action context of the
 * HandlerScope it receives.
 */
package fleet.ai.frontend.auth

import fleet.authentication.AuthenticationActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object AuthScreensLogInButtonClosure1x1 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    scope.actionContext.performAction(AuthenticationActionId.JBALogIn)
  }
}
