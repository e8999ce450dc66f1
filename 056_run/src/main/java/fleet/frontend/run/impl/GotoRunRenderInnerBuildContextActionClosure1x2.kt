/*
 * Performs a context-menu action by copying its popupShown flag into both the shared popup cell
 * and the first-item-selection state.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.MutableState

import elnovia.StateCell
import elnovia.model.PerformScope

internal class GotoRunRenderInnerBuildContextActionClosure1x2(
    private val popupShownState: StateCell<Boolean>,
    private val action: ContextMenuAction,
    private val selectFirstItemDelegate: MutableState<Boolean>
) : Function1<PerformScope, Unit> {
  override fun invoke(p1: PerformScope) {
    popupShownState.update { action.popupShown }
    // Both stores get the same value from one action, so they stay in step after each call.
    selectFirstItemDelegate.value = action.popupShown
  }
}
