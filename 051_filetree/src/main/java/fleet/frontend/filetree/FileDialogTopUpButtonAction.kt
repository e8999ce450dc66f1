package fleet.frontend.filetree

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Click handler of the header up button: it routes to the Up trigger, whose action moves the dialog
 * to the parent of its current directory.
 */
internal object FileDialogTopUpButtonAction : Function1<HandlerScope, Unit> {
  override fun invoke(scope: HandlerScope) {
    scope.actionContext.performAction(CommonTrigger.Up)
  }
}
