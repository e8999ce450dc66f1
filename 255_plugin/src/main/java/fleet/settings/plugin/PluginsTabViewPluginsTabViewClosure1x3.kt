/*
 * Renders the details pane for one entry of the plugin list. Only Item and NewConfigurationItem
 * carry plugin info; the installed-versions state is read through the context. The installed
 * version for that plugin name, the first shared workspace root and the Item-only fields are then
 * passed to pluginDetailsView.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.common.fs.SharedWorkspaceRootEntity

import kotlinx.collections.immutable.PersistentMap

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class PluginsTabViewPluginsTabViewClosure1x3(val installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>) : @Composable (ElnoviaContext, PluginListItem, Any?) -> Unit {
  @Composable override fun invoke(mainDetail: ElnoviaContext, item: PluginListItem, extra: Any?) {
    // Any other PluginListItem subtype returns here and draws nothing.
    val pluginInfo = (item as? PluginListItem.Item)?.pluginInfo ?: (item as? PluginListItem.NewConfigurationItem)?.pluginInfo ?: return
    val installedVersions = mainDetail.read(installedVersionsState)
    // For a NewConfigurationItem, installed and managementContext are null and requiredByWorkspace
    // falls back to NOT_REQUESTED; a missing map entry or an empty root list also passes null.
    mainDetail.pluginDetailsView(pluginInfo,
                                 installedVersions[pluginInfo.pluginName],
                                 SharedWorkspaceRootEntity.all().firstOrNull(),
                                 (item as? PluginListItem.Item)?.installed,
                                 (item as? PluginListItem.Item)?.managementContext,
                                 requiredByWorkspace = (item as? PluginListItem.Item)?.requiredByWorkspace ?: RequiredState.NOT_REQUESTED,
                                 frontendOnly = pluginInfo.frontendOnly)
  }
}
