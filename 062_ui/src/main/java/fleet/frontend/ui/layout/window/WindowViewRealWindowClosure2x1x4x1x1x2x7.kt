/*
 * Returns true only if the window and its bottom panel entity both exist and the bottom panel is
 * marked visible.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

internal class WindowViewRealWindowClosure2x1x4x1x1x2x7(
  private val windowEntity: WindowEntity,
  private val windowLayoutEntity: FleetWindowLayoutEntity,
) : Function1<ReadScope, Boolean> {
  override fun invoke(rs: ReadScope): Boolean {
    return exists(windowEntity) && exists(windowLayoutEntity.bottomPanel) && windowLayoutEntity.bottomPanel.visible
  }
}
