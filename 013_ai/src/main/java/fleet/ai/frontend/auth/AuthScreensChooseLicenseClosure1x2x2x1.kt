/*
 * Click handler that opens a fixed store purchase page through the window manager of the action
 * context that fired the event.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal object AuthScreensChooseLicenseClosure1x2x2x1 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    val url = "https://www.acme.example/shop/buy?item=P:N:AIP"
    openUrl(scope.actionContext.windowManager, url)
  }
}
