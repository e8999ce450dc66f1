package fleet.authentication

import elnovia.StateCell
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Closes the profile popup and asks for the JetBrains Account log-in through the action context.
 */
internal class FleetAuthenticationViewSignInAdviceClosure1x1x2(private val popupState: StateCell<Boolean>) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    popupState.update { false }
    scope.actionContext.performAction(AuthenticationActionId.JBALogIn)
  }
}
