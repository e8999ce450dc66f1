package fleet.frontend.debug

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import fleet.compose.theme.components.MenuOrigin

internal class DebugThreadsViewStackFrameClickableClosure1x1(
  private val density: Density,
  private val release: PointerInputChange,
) : (MenuOrigin?) -> MenuOrigin {
  // Opens the menu at the point where the pointer was released
  override fun invoke(origin: MenuOrigin?): MenuOrigin =
    with(density) { MenuOrigin.MouseClickPoint(release.position.toDpOffset()) }
}
