package fleet.frontend.ui.workspaces

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * Click handler of the remove icon: runs the entry's delete callback in the plugin scope.
 */
internal class WorkspaceDescriptionRecentWorkspacesMenuItemsItemsClosure2x1x1(
  private val pluginScope: PluginScope,
  private val onDelete: suspend () -> Unit,
) : () -> Unit {
  override fun invoke() {
    pluginScope.launch {
      onDelete()
    }
  }
}
