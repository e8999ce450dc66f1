/*
 * Draws a tab's drag thumbnail at the width stored in thumbnailSizeInRow. It draws nothing once
 * the tab entity no longer exists.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntSize
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.getDensity
import fleet.frontend.layout.TabEntity
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DnDRoot

/**
 * Renders the drag thumbnail of a tab, sized by the width the tab had in its row.
 */
internal class TabGroupViewDndTabInitialDataClosure1x2x1x2(
  private val tab: TabEntity,
  private val thumbnailSizeInRow: StateCell<IntSize>,
) : @Composable (ElnoviaContext, BoundedOpenMap<DnDRoot, Any>) -> Unit {
  @Composable
  override fun invoke(thumbnail: ElnoviaContext, map: BoundedOpenMap<DnDRoot, Any>) {
    // If the tab was deleted during the drag, this returns before touching the missing entity.
    if (!exists(tab)) {
      return
    }
    val density = thumbnail.getDensity()
    with(density) {
      // readNonReactive reads the width without subscribing to changes. The density converts
      // pixels to dp, so 200 px at density 2 gives 100 dp.
      thumbnail.renderTabEntityThumbnail(tab, thumbnailSizeInRow.readNonReactive().width.toDp())
    }
  }
}
