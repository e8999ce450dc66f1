package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

/**
 * Tells whether the left panel is shown; the ReadScope argument is unused.
 */
internal class WindowViewRealWindowClosure2x1x4x1x1x2x1(private val windowEntity: WindowEntity) : (ReadScope) -> Boolean {
  override fun invoke(scope: ReadScope): Boolean = windowEntity.leftPanel.visible
}
