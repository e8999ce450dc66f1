/*
 * Hides the right, bottom and left panels of a window layout in one change, then shows the main
 * panel with focus.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import elnovia.model.Requirement

internal class LayoutActionsHideAllPanelsActionClosure1x1(
  private val windowEntity: Requirement<FleetWindowLayoutEntity>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(performScope: PerformChangeScope) {
    val wl = performScope.getValue(windowEntity)
    listOf(
      wl.rightPanel,
      wl.bottomPanel,
      wl.leftPanel,
    ).forEach { it.visible = false }

    // Showing the main panel comes after all three panels are hidden; window() must be non-null,
    // or !! throws.
    show(performScope, wl.mainPanel, ShowOpts(focus = true, window = wl.window()!!))
  }
}
