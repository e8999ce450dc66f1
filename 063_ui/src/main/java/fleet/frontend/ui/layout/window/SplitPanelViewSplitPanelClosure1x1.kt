/*
 * Puts the captured split panel entity into the focus data under FleetDataKeys.splitPanelEntity
 * whenever the closure is invoked.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.SplitPanelEntity

internal class SplitPanelViewSplitPanelClosure1x1(
  private val splitPanelEntity: SplitPanelEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.splitPanelEntity, splitPanelEntity)
  }
}
