/*
 * Database change that detaches the dragged tab from its parent group. It acts only when the tab
 * still exists and its parent group is non-null and still exists; otherwise it changes nothing.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.detach

internal class WindowDragAndDropDragAndDropTransferRootClosure4x1x5x1x1(private val draggedTabEntity: TabEntity) : Function1<ChangeScope, Unit> {
  override fun invoke(p1: ChangeScope) {
    if (draggedTabEntity.exists()) {
      val draggedTabGroup = draggedTabEntity.parent
      if (draggedTabGroup != null && draggedTabGroup.exists()) {
        p1.detach(draggedTabEntity)
      }
    }
  }
}
