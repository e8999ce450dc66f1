/*
 * Builds the list entry for a plugin item. It renders a PluginCellView in every branch. It wraps
 * that view in a context menu only when a shared workspace root exists, internal mode is on, and
 * pluginContextMenuItems returns at least one action.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import fleet.bundles.PluginName
import fleet.common.isInternalMode
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.withMenu
import fleet.frontend.LocalPluginScope

import kotlin.Unit

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class PluginsTabViewToListItemClosure2(
    private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
    private val listItem: PluginListItem
) : @Composable (ElnoviaContext, ListItemOpts
) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts
    ) {
        val pluginScope = context.getCurrent(LocalPluginScope)
        // Only the first shared workspace root is used. With none, the cell is shown without a
        // menu.
        val workspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull()
        val cellView = PluginCellView(opts, reviewsRequestMutableFlow, listItem)
        if (workspaceRoot != null && isInternalMode()) {
            val menuItems =
                pluginContextMenuItems(pluginScope, (listItem as PluginListItem.Item).installed, listItem.managementContext.trustedPlugins, listItem.requiredByWorkspace, workspaceRoot, listItem.pluginInfo.pluginName, listItem.pluginInfo.name, listItem.pluginInfo.frontendOnly)
            // An empty list would give a menu with nothing in it, so the plain cell is drawn
            // instead.
            if (menuItems.isNotEmpty()) {
                context.withMenu(MenuItemsProvider(menuItems)) {
                    CellWithMenu(cellView).invoke(it)
                }
            }
            else {
                cellView(context)
            }
        }
        else {
            cellView(context)
        }
    }
}
