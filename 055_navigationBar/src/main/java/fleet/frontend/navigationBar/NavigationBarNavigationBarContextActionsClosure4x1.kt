package fleet.frontend.navigationBar

import elnovia.ClosureContext
import elnovia.model.PerformScope
import elnovia.ui.events.HandlerScope

/** Leaves the bar: the focus goes back to the editor, run with the action's context. */
internal class NavigationBarNavigationBarContextActionsClosure4x1(
  private val requestEditorFocus: (ClosureContext) -> Unit,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    requestEditorFocus(HandlerScope(scope.__internalActionContext))
  }
}
