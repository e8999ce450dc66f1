/*
 * Predicate over a read scope that is true only when the window and the layout's left panel both
 * exist and that panel is visible.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

internal class WindowViewRealWindowClosure2x1x4x1x1x2x1(private val windowEntity: WindowEntity, private val windowLayoutEntity: FleetWindowLayoutEntity) : (ReadScope) -> Boolean {
  /**
   * Because && short-circuits, leftPanel.visible is read only after both existence checks succeed.
   */
  override fun invoke(readScope: ReadScope): Boolean =
    windowEntity.exists() && windowLayoutEntity.leftPanel.exists() && windowLayoutEntity.leftPanel.visible
}
