/*
 * Click handler that opens a fixed support request form in the browser. It goes through the window
 * manager taken from the event's action context.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal object AuthScreensFailedToLogInClosure1x1x1 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    openUrl(
      windowManager = scope.actionContext.windowManager,
      url = "https://support.acme.example/hc/en-us/requests/new?ticket_form_id=6968654445330"
    )
  }
}
