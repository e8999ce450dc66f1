/*
 * Changes the bottom panel's visibility within a change scope and adjusts the window's focus place
 * to follow it.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowFocusPlace
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity

internal class WindowViewRealWindowClosure2x1x4x1x1x2x8(
  private val windowEntity: WindowEntity,
  private val windowLayoutEntity: FleetWindowLayoutEntity,
) : Function2<ChangeScope, Boolean, Unit> {
  override fun invoke(scope: ChangeScope, visible: Boolean) {
    // Skips every write if the window or its bottom panel entity is gone.
    if (exists(windowEntity) && exists(windowLayoutEntity.bottomPanel)) {
      windowLayoutEntity.bottomPanel.visible = visible
      // A shown bottom panel takes focus; a hidden one hands focus to MainPanel only when it held
      // focus, e.g. hiding while LeftPanel is focused leaves LeftPanel.
      if (windowLayoutEntity.bottomPanel.visible) {
        windowLayoutEntity.focusPlace = FleetWindowFocusPlace.BottomPanel
      }
      else if (windowLayoutEntity.focusPlace == FleetWindowFocusPlace.BottomPanel) {
        windowLayoutEntity.focusPlace = FleetWindowFocusPlace.MainPanel
      }
    }
  }
}
