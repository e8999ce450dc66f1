/*
 * Event handler that asynchronously removes the captured workspace root from its window.
 */
package fleet.frontend.filetree

import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class WorkspaceRootTreeItemRenderClosure2x3x2(
  private val owner: WorkspaceRootTreeItem,
  private val window: WindowEntity,
  private val workspaceRootItem: WorkspaceRootTreeItem
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // This is launched on the owner's plugin scope, so the removal outlives the handler call;
    // exactly one root is passed.
    owner.pluginScope.launch { removeWorkspaceRoots(window, *arrayOf(workspaceRootItem)) }
  }
}
