package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.toError
import fleet.frontend.actions.allowSupervisor
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.performAction

/**
 * Offers the fix of the current AI authentication error, if there is one, and performs its trigger.
 * The action stays hidden while no such fix exists.
 */
internal object AuthenticationActionsLoginOrRegisterActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()

    // The presenter is recomputed from the current authentication status each time, so the name
    // and callback follow whichever fix applies now.
    return builder.dynamic {
      val error = obtainAiCloudAuthenticationStatus().toError()
      val errorFix = error?.fix

      // Hidden when there is no error or the error offers no fix; no callback is set then.
      setHidden(errorFix == null)
      if (errorFix != null) {
        setName(errorFix.text)
        callback {
          performAction(__internalActionContext, errorFix.trigger)
        }
      }
    }
  }
}
