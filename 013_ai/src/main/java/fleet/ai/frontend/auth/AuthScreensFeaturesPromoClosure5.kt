/*
 * Click handler that opens the product's promotional web page, which carries campaign tracking
 * parameters in its query. It uses the window manager of the action context.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal object AuthScreensFeaturesPromoClosure5 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    openUrl(
      windowManager = scope.actionContext.windowManager,
      url = "https://www.acme.example/ai/?utm_campaign=UI&utm_medium=link&utm_source=product"
    )
  }
}
