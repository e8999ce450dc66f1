package fleet.settings.plugin

import fleet.bundles.PluginName

import kotlin.Unit

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * Cell for a PluginListItem.NewConfigurationItem; any other type throws on the cast.
 */
internal class PluginsTabViewToListItemClosure3(
    private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
    private val listItem: PluginListItem
) : (ElnoviaContext, ListItemOpts
) -> Unit {
    override fun invoke(context: ElnoviaContext, opts: ListItemOpts
    ) {
        // A plugin marked for removal shows as unknown and installed only globally; otherwise it
        // counts as global and workspace. No management context or workspace requirement applies.
        context.pluginItemCell(opts, reviewRequestFlow = reviewsRequestMutableFlow, plugin = (listItem as PluginListItem.NewConfigurationItem).pluginInfo, cellViewHasReviewInfo = false, unknownPlugin = listItem.remove, availableUpdateVersion = listItem.availableUpdateVersion, installedVersion = listItem.installedVersion, reviewsSnapshotsSignal = false, pluginInstalled = if (!listItem.remove) PluginInstalledState.GLOBAL_AND_WORKSPACE else PluginInstalledState.GLOBAL, mergedManagementContext = null, requiredState = RequiredState.NOT_REQUESTED, frontendOnly = listItem.pluginInfo.frontendOnly)
    }
}
