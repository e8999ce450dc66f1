package fleet.frontend.ui.internal.inspector

import elnovia.StateCell

internal class UIInspectorFocusTabClosure1x3x1(
    @JvmField val showTransparentNodesState: StateCell<Boolean>,
) : Function1<Boolean, Unit> {
  override operator fun invoke(it: Boolean) {
    this.showTransparentNodesState.update { _ -> it }
  }
}
