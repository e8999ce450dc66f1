package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.editor.withTargetOffset
import elnovia.ui.events.HandlerScope

/**
 * Action on an entry of the postline popup: with exactly one entry chosen the popup closes and the alt-enter popup
 * opens at that postline's offset; any other choice is left to other handlers.
 */
internal class DaemonPostlinesDaemonPostlineListModelClosure5x2x1x1(
  private val expandedState: StateCell<Boolean>,
) : (HandlerScope, List<Pair<Long, DaemonDiagnosticsPostline>>) -> Propagate {
  override fun invoke(scope: HandlerScope, items: List<Pair<Long, DaemonDiagnosticsPostline>>): Propagate {
    val item = items.singleOrNull() ?: return Propagate.CONTINUE
    expandedState.update { false }
    val actionContext = scope.actionContext.withTargetOffset(item.first)
      .put(CommonDataKeys.postlinePopup, Unit)
    performAction(actionContext, altEnterAction)
    return Propagate.STOP
  }
}
