/*
 * Shows the run destinations available to one run configuration in a goto panel and starts a run
 * on the one the user confirms. search keeps a reactive query on
 * findAvailableRunConfigDestinations and, on each non-empty update, sends the destinations grouped
 * by groupName in sorted order. A separate group holding a single multi-device entry can follow
 * them. onConfirm dispatches on the confirmed item, and the other overrides give the panel each
 * item's title, name and key.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import elnovia.model.ActionContext

abstract class AbstractGotoChooseDeviceAndRunProvider(
  private val pluginScope: PluginScope,
  val runType: RunType,
  val runConfigEntity: RunConfigEntity,
  val supportMultipleDestinations: Boolean,
) : GotoProviderWithSeparatedGroups<AbstractGotoChooseDeviceAndRunProvider.Item>() {
  /**
   * Each entry is either one wrapped destination or the single multi-device entry, and every when
   * over Item covers both cases.
   */
  sealed interface Item {
    data class RunDestination(val destination: fleet.plugins.runDestination.protocol.RunDestination) : Item

    data object ChooseMultipleDevices : Item
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: Item): Boolean {
    when (confirmedItem) {
      is Item.RunDestination -> selectAndRunSingleDestination(confirmedItem.destination)
      Item.ChooseMultipleDevices -> selectAndRunMultipleDestinations(actionContext.windowEntity)
    }
    // Returns true for both kinds of item.
    return true
  }

  private fun selectAndRunMultipleDestinations(windowEntity: WindowEntity) {
    showRunOnMultipleDestinationsDialog(pluginScope, runConfigEntity, runType, windowEntity)
  }

  private fun selectAndRunSingleDestination(destination: RunDestination) {
    // The destination is stored before runConfigNode starts the run, and both steps happen in one
    // saga on runConfigEntity.
    pluginScope.saga(runConfigEntity) {
      selectDestination(runConfigEntity, destination)
      runConfigNode(runConfigEntity, runType.isDebug, RunOrigin.GOTO_RUN)
    }
  }

  override fun emptyText(): String {
    return "No devices found"
  }

  override fun groupTitle(item: Item): String? =
    when (item) {
      // The multi-device entry sits in its own group, which has no title.
      Item.ChooseMultipleDevices -> null
      is Item.RunDestination -> item.destination.groupName
    }

  override fun itemName(item: Item): kotlin.String =
    when (item) {
      Item.ChooseMultipleDevices -> "Choose Multiple Devices..."
      is Item.RunDestination -> item.destination.name
    }

  override fun keyExtractor(item: Item): Any =
    when (item) {
      // The data object is its own key because only one instance exists, while destinations are
      // keyed by their id.
      Item.ChooseMultipleDevices -> item
      is Item.RunDestination -> item.destination.id
    }

  override suspend fun search(
    queryText: kotlin.String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithSeparatedGroupsResult<Item>> =
    channelFlow {
      query { findAvailableRunConfigDestinations(runConfigEntity) }.collect {
        // A null or empty update sends nothing.
        if (it.isNullOrEmpty()) return@collect
        val runDestinations: List<Item.RunDestination> = it.map { Item.RunDestination(it) }
        // For example, destinations with group names B, A, B become two groups, A then B, and the
        // two B items keep their order from the query.
        val runDestinationsGroups: Collection<List<Item.RunDestination>> =
          runDestinations.groupBy { it.destination.groupName }
            .toSortedMap()
            .values

        val groupsOfItems: List<List<AbstractGotoChooseDeviceAndRunProvider.Item>> =
          buildList {
            addAll(runDestinationsGroups)

            // The multi-device entry is added only for non-debug runs of configurations that
            // support several destinations.
            val shouldAddMultipleDeviceSelectionGroup =
              supportMultipleDestinations && !runType.isDebug

            if (shouldAddMultipleDeviceSelectionGroup) {
              add(listOf(Item.ChooseMultipleDevices))
            }
          }

        // The query text is passed back in the result unchanged.
        val result: GotoProviderWithSeparatedGroupsResult<Item> =
          GotoProviderWithSeparatedGroupsResult(
            groupsOfItems,
            queryText,
            null,
          )
        send(result)
      }
    }
}
