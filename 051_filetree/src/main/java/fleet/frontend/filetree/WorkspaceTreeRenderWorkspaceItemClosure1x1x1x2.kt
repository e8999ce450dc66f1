package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DnDRoot

/**
 * Drag callback that takes the drag data map and does nothing with it.
 */
internal object WorkspaceTreeRenderWorkspaceItemClosure1x1x1x2: (BoundedOpenMap<DnDRoot, Any>) -> Unit {
  override fun invoke(it: BoundedOpenMap<DnDRoot, Any>) {
    // no-op
  }
}
