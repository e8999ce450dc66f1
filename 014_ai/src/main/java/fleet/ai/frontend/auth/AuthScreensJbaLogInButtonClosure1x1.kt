/*
 * Click handler for the log-in button: on each call it asks the handler's action context to
 * perform the JBA log-in action.
 */
package fleet.ai.frontend.auth

import fleet.authentication.AuthenticationActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object AuthScreensJbaLogInButtonClosure1x1 : (HandlerScope) -> Unit {
    override fun invoke(button: HandlerScope): Unit {
        button.actionContext.performAction(AuthenticationActionId.JBALogIn)
    }
}
