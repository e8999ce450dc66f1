/*
 * A click handler that first hides the stacktrace popup, then performs the toggle-smart-mode
 * action through the handler scope's action context.
 */
package fleet.frontend.run.api.terminal

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class StacktraceMarkupProcessorSetSmartModeRendererClosure1x1x1(
  private val popup: TerminalMarkupOnClickPopup,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    popup.hide()
    scope.actionContext.performAction(FleetActionIds.ToggleSmartMode.id)
  }
}
