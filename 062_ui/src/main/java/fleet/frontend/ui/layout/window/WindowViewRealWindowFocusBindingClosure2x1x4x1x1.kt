package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.FleetWindowLayoutEntity
import elnovia.ReadScope

// Focus binding key: the eid of the window layout's focused child.
internal class WindowViewRealWindowFocusBindingClosure2x1x4x1x1(
  private val windowLayoutEntity: FleetWindowLayoutEntity,
) : (ReadScope) -> Any? {
  /**
   * Yields null when the layout entity is gone or nothing is focused, instead of failing on a
   * deleted entity.
   */
  override fun invoke(s: ReadScope): Any? =
    windowLayoutEntity.takeIfExists()?.focusedChild?.eid
}
