/*
 * Supplies a no-op updater for a bounded editor data map, so applying it adds, removes or changes
 * no entries.
 */
package fleet.frontend.stickyLinesView

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object StickyLinesViewStickyLinesViewParentDataAdjustedCellClosure1x1x4 : (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit {
  override fun invoke(context: ElnoviaContext, data: BoundedOpenMap<EditorData, Any>) {
    // Leaves the copied data unchanged.
  }
}
