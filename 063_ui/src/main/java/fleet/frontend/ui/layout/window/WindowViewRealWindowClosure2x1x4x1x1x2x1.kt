package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

/**
 * Tells whether the left panel is shown, false once the window entity is deleted (a frame of a closing window may
 * read a db in which it is gone); the ReadScope argument is unused.
 */
internal class WindowViewRealWindowClosure2x1x4x1x1x2x1(private val windowEntity: WindowEntity) : (ReadScope) -> Boolean {
  override fun invoke(scope: ReadScope): Boolean = windowEntity.exists() && windowEntity.leftPanel.visible
}
