/*
 * Event handler that launches removal of the captured workspace root from the window.
 */
package fleet.frontend.filetree

import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class WorkspaceRootTreeItemRenderClosure2x3x1(
  private val owner: WorkspaceRootTreeItem,
  private val window: WindowEntity,
  private val workspaceRootItem: WorkspaceRootTreeItem
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // The handler returns at once while removal runs in the owner's plugin scope; the spread
    // passes one root.
    owner.pluginScope.launch { removeWorkspaceRoots(window, *arrayOf(workspaceRootItem)) }
  }
}
