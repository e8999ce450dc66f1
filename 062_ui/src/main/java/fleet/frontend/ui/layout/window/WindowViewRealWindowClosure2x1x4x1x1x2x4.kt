/*
 * Reports the right panel as visible only when the window and its right panel entity both still
 * exist and the panel's visible flag is true.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

internal class WindowViewRealWindowClosure2x1x4x1x1x2x4(
  private val windowEntity: WindowEntity,
  private val windowLayoutEntity: FleetWindowLayoutEntity,
) : Function1<ReadScope, Boolean> {
  override fun invoke(rs: ReadScope): Boolean {
    return exists(windowEntity) && exists(windowLayoutEntity.rightPanel) && windowLayoutEntity.rightPanel.visible
  }
}
