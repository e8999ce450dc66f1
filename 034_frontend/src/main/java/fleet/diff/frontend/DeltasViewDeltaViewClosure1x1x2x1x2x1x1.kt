package fleet.diff.frontend

import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope

/**
 * A click on the plaque toggles whether the delta is expanded.
 */
internal class DeltasViewDeltaViewClosure1x1x2x1x2x1x1(
  private val toggleExpanded: ClosureContext.() -> Unit,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    scope.toggleExpanded()
  }
}
