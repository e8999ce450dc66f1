/*
 * Applies a tab drop inside a database change. It marks dropped, and for an existing tab it clears
 * the dragging flag. It tidies the tab's former parent when that parent differs from this group,
 * then adds the tab at insertionIndex.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal class TabGroupViewTabsDndDroppableWrapperClosure2x3x4(
  private val dropped: AtomicRef<Boolean>,
  private val tab: TabEntity?,
  private val tabGroup: TabGroupEntity,
  private val data: BoundedOpenMap<DragAndDropTransferState?, Any?>,
  private val insertionIndex: Int?,
) : (ChangeScope) -> Unit {
  override fun invoke(it: ChangeScope) {
    dropped.set(true)
    with(it) {
      if (tab != null && tab.exists()) {
        tab.dragging = false
        // The cast assumes a layout entity is stored under the parent key whenever it differs from
        // this group.
        if (tabGroup != data.get(DndTabParentEntityKey)) {
          closeSplitAndHidePanelIfNeeded(data.get(DndTabParentEntityKey) as LayoutEntity)
        }
        addTab(tab, insertionIndex, tabGroup)
      }
    }
  }
}
