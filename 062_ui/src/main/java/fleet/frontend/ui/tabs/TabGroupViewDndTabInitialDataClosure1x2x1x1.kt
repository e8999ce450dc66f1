/*
 * Draws the drag thumbnail for a tab, sized to the width currently stored in thumbnailSizeInRow.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntSize
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.density
import fleet.frontend.layout.TabEntity
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferState

internal class TabGroupViewDndTabInitialDataClosure1x2x1x1(private val tab: TabEntity,
                                                          private val thumbnailSizeInRow: StateCell<IntSize>) : @Composable (ElnoviaContext, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  @Composable
  override fun invoke(thumbnail: ElnoviaContext, map: BoundedOpenMap<DragAndDropTransferState, Any>) {
    // If the tab entity no longer exists, nothing is drawn.
    if (!tab.exists())
      return
    with(thumbnail) {
      density.run {
        // The width is read without subscribing and converted from pixels to dp with the current
        // density, and the height is ignored. For example, 240 px at density 2 gives 120 dp.
        renderTabEntityThumbnail(tab, thumbnailSizeInRow.readNonReactive().width.toDp())
      }
    }
  }
}
