package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class UIInspectorFocusTabClosure1x3x4(
    @JvmField val refreshCounter: MutableState<Int>,
) : Function1<HandlerScope, Unit> {
  /**
   * Raises the counter that keys the focus tree model, so the tree is built again.
   */
  override operator fun invoke(handlerScope: HandlerScope) {
    this.refreshCounter.value += 1
  }
}
