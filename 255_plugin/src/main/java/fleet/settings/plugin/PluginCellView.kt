/*
 * Renders one plugin Item entry by passing its fields to pluginItemCell, with review info shown
 * and review snapshots enabled.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import fleet.bundles.PluginName

import kotlin.Unit

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class PluginCellView(
    private val opts: ListItemOpts,
    private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
    private val listItem: PluginListItem
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // The item must be an Item. The cast smart-casts listItem, so the other arguments can read
        // its versions, installed state, management context and workspace requirement.
        context.pluginItemCell(opts, reviewsRequestMutableFlow = reviewsRequestMutableFlow, pluginInfo = (listItem as PluginListItem.Item).pluginInfo, cellViewHasReviewInfo = true, suggestedUpdateVersion = listItem.availableUpdateVersion, installedVersion = listItem.installedVersion, reviewsSnapshotsSignal = true, installed = listItem.installed, managementContext = listItem.managementContext, requiredByWorkspace = listItem.requiredByWorkspace, frontendOnly = listItem.pluginInfo.frontendOnly)
    }
}
