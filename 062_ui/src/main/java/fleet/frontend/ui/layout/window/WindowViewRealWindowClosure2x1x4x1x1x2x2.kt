/*
 * Writes the left panel's visibility inside a database change scope and keeps the window's focus
 * place in step with it.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowFocusPlace
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity

internal class WindowViewRealWindowClosure2x1x4x1x1x2x2(
  private val windowEntity: WindowEntity,
  private val windowLayoutEntity: FleetWindowLayoutEntity,
) : Function2<ChangeScope, Boolean, Unit> {
  override fun invoke(scope: ChangeScope, visible: Boolean) {
    // When the window or its left panel no longer exists, the call changes nothing.
    if (exists(windowEntity) && exists(windowLayoutEntity.leftPanel)) {
      windowLayoutEntity.leftPanel.visible = visible
      // Showing the panel focuses it; hiding sends focus to the main panel only if the left panel
      // had it, so a hide while BottomPanel is focused keeps it there.
      if (windowLayoutEntity.leftPanel.visible) {
        windowLayoutEntity.focusPlace = FleetWindowFocusPlace.LeftPanel
      }
      else if (windowLayoutEntity.focusPlace == FleetWindowFocusPlace.LeftPanel) {
        windowLayoutEntity.focusPlace = FleetWindowFocusPlace.MainPanel
      }
    }
  }
}
