/*
 * Opens the alt-enter popup when a postline is clicked. The handler's action context is moved to
 * the offset stored in first.first and marked with postlinePopup, and then the action runs with
 * that context.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.model.CommonDataKeys
import elnovia.model.performAction
import elnovia.ui.components.editor.withTargetOffset
import elnovia.ui.events.HandlerScope

/** Click handler: opens the alt-enter popup at the postline's offset. */
internal class DaemonPostlinesDaemonPostlineClosure5x1x1(
  private val first: Pair<Long, DaemonDiagnosticsPostline>,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    val actionContext = scope.actionContext.withTargetOffset(first.first)
      .put(CommonDataKeys.postlinePopup, Unit)
    performAction(actionContext, altEnterAction)
  }
}
