/*
 * Performs the change that focuses the last leaf of the given root split panel, showing it with
 * focus in the window read from the requirement.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findLastLeaf
import fleet.frontend.layout.show

internal class SplitPanelActionsFocusLastSplitViewActionClosure1x1x1(
  private val rootSplitPanel: SplitPanelEntity,
  private val window: elnovia.model.Requirement<WindowEntity>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    // The change scope becomes the implicit receiver for the show call.
    with(scope) {
      rootSplitPanel.findLastLeaf().show(ShowOpts(focus = true, window = scope.getValue(window)))
    }
  }
}
