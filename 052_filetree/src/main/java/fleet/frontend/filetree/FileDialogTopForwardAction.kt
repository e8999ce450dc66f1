/*
 * Click handler for the forward button: it performs the Forward trigger on the handler's action
 * context.
 */
package fleet.frontend.filetree

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object FileDialogTopForwardAction : Function1<HandlerScope, Unit> {
  override fun invoke(scope: HandlerScope) {
    scope.actionContext.performAction(CommonTrigger.Forward)
  }
}
