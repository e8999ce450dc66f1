/*
 * Returns the eid of the window's focused child, or null when the window entity no longer exists
 * or has no focused child.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.focusedChild
import elnovia.ReadScope

internal class WindowViewRealWindowFocusBindingClosure2x1x4x1x1(private val windowEntity: WindowEntity) : (ReadScope) -> Any? {
    override fun invoke(readScope: ReadScope): Any? = windowEntity.takeIfExists()?.focusedChild?.eid
}
