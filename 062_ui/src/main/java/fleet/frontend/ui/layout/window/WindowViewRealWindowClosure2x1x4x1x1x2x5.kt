/*
 * Sets the right panel's visibility in a change scope and updates the window's focus place to
 * match the new state.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowFocusPlace
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity

internal class WindowViewRealWindowClosure2x1x4x1x1x2x5(
  private val windowEntity: WindowEntity,
  private val windowLayoutEntity: FleetWindowLayoutEntity,
) : Function2<ChangeScope, Boolean, Unit> {
  override fun invoke(scope: ChangeScope, visible: Boolean) {
    // The guard skips all writes once the window or its right panel entity has been removed.
    if (exists(windowEntity) && exists(windowLayoutEntity.rightPanel)) {
      windowLayoutEntity.rightPanel.visible = visible
      // Making the panel visible moves focus to it; hiding it moves focus to MainPanel only when
      // RightPanel was focused, leaving any other focus place unchanged.
      if (windowLayoutEntity.rightPanel.visible) {
        windowLayoutEntity.focusPlace = FleetWindowFocusPlace.RightPanel
      }
      else if (windowLayoutEntity.focusPlace == FleetWindowFocusPlace.RightPanel) {
        windowLayoutEntity.focusPlace = FleetWindowFocusPlace.MainPanel
      }
    }
  }
}
