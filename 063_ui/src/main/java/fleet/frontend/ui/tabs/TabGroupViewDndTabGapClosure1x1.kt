package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot

internal class TabGroupViewDndTabGapClosure1x1(
  private val thumbnail: ElnoviaContext.(BoundedOpenMap<DnDRoot, Any>) -> Unit,
  private val dndRootData: BoundedOpenMap<DnDRoot, Any>,
) : (BoxScope) -> Unit {
  /**
   * Adapts a ElnoviaContext thumbnail builder to a BoxScope content lambda, passing the same drag
   * root data through.
   */
  override fun invoke(box: BoxScope) {
    thumbnail(box as ElnoviaContext, dndRootData)
  }
}
