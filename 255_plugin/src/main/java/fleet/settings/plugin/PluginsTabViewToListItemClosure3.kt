/*
 * Builds the list entry for a plugin in a new configuration. It is shown without review info or
 * snapshots, with no management context and with a not-requested workspace requirement.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import fleet.bundles.PluginName

import kotlin.Unit

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class PluginsTabViewToListItemClosure3(
    private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
    private val listItem: PluginListItem
) : @Composable (ElnoviaContext, ListItemOpts
) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts
    ) {
        // The installed state follows remove: a plugin staying in the configuration shows as
        // GLOBAL_AND_WORKSPACE, and one being removed shows as GLOBAL. The item must be a
        // NewConfigurationItem.
        context.pluginItemCell(opts, reviewsRequestMutableFlow = reviewsRequestMutableFlow, pluginInfo = (listItem as PluginListItem.NewConfigurationItem).pluginInfo, cellViewHasReviewInfo = false, remove = listItem.remove, suggestedUpdateVersion = listItem.availableUpdateVersion, installedVersion = listItem.installedVersion, reviewsSnapshotsSignal = false, installed = if (!listItem.remove) PluginInstalledState.GLOBAL_AND_WORKSPACE else PluginInstalledState.GLOBAL, managementContext = null, requiredByWorkspace = RequiredState.NOT_REQUESTED, frontendOnly = listItem.pluginInfo.frontendOnly)
    }
}
