/*
 * An action that detaches the captured tab entity within whichever ChangeScope it is invoked with.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.detach

internal class WindowDragAndDropDndRootClosure4x1x5x1x1(
  private val draggedTabEntity: TabEntity,
) : (ChangeScope) -> Unit {

  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.detach(draggedTabEntity)
  }
}
