/*
 * Marks the captured tab entity as dragging inside a change, and does nothing when the tab is null
 * or has already been deleted.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.TabEntity

internal class WindowDragAndDropDndWindowClosure4x1x1x1(private val item: TabEntity?) : Function1<ChangeScope, Unit> {
  override fun invoke(change: ChangeScope) {
    if (item != null && item.exists()) {
      item.dragging = true
    }
  }
}
