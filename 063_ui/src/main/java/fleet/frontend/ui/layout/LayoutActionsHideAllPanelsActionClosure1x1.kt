/*
 * Hides the right, bottom and left panels of the window together, then shows the main panel with
 * focus, all within the given change scope.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import elnovia.model.Requirement

internal class LayoutActionsHideAllPanelsActionClosure1x1(
  private val windowEntity: Requirement<WindowEntity>
) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    val w = intentCallback.getValue(windowEntity)

    // A panel that is already hidden is just set to false again.
    listOf(w.rightPanel, w.bottomPanel, w.leftPanel).forEach { it.visible = false }

    show(
      changeScope = intentCallback,
      layout = w.mainPanel,
      opts = ShowOpts(focus = true, window = w)
    )
  }
}
