/*
 * A no-argument callback that cancels the rename of the captured item through cancelRename,
 * passing false as the last argument.
 */
package fleet.frontend.filetree

import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.TextInputModel

internal class WorkspaceTreeRenameTreeItemClosure3x1(
  private val pluginScope: PluginScope,
  private val workspaceItem: WorkspaceTreeItem,
  private val textInputModel: TextInputModel,
): (() -> Unit) {
  override fun invoke() {
    cancelRename(pluginScope, workspaceItem, textInputModel, false)
  }
}
