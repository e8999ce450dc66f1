package fleet.frontend.ui.internal.inspector

import elnovia.StateCell

internal class UIInspectorFocusTabClosure1x3x2(
    @JvmField val autoExpandFocusedNodesState: StateCell<Boolean>,
) : Function1<Boolean, Unit> {
  override operator fun invoke(it: Boolean) {
    this.autoExpandFocusedNodesState.update { _ -> it }
  }
}
