/*
 * Lists recent workspaces other than the current one in a go-to panel, newest first, and opens the
 * chosen one in the invoking window. The companion factory builds the provider from the
 * composition's plugin scope. search turns a reactive query into a flow of sorted list results,
 * and onConfirm runs the item's open action in a saga on that scope.
 */
package fleet.plugins.misc.frontend.workspace

import androidx.compose.runtime.Composable
import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.displayName
import fleet.frontend.workspace.shortPath
import fleet.frontend.workspace.tooltip
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger

class GotoRecentWorkspaceProvider(val pluginScope: PluginScope) :
  GotoProviderWithSimpleList<RecentWorkspaceItem>() {

  /**
   * True because search returns a flow that emits a new result whenever the query's matches
   * change.
   */
  override val reactive: Boolean
    get() = true

  companion object : GotoProviderFactory<GotoProviderWithListResult<RecentWorkspaceItem>> {
    val ID = GotoProviderFactory.ID("go-to-recent-workspace")

    override val name: String
      get() = "Recent Workspaces"

    override val plaqueText: String?
      get() = null

    override val trigger: Trigger
      get() = FleetActionIds.ShowRecentWorkspacesPanel.id

    override val ReadScope.placeholderText: String
      get() = "Search workspaces"

    override val useSelectionForInitialQuery: Boolean
      get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<RecentWorkspaceItem>> {
      return GotoRecentWorkspaceProvider(LocalPluginScope.current)
    }
  }

  override fun itemName(item: RecentWorkspaceItem) = item.name
  override fun tailText(item: RecentWorkspaceItem) = item.tailText
  override fun tooltip(item: RecentWorkspaceItem) = item.tooltip

  override fun emptyText(): String = "No recent workspace found"

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithListResult<RecentWorkspaceItem>> {
    val workspaceItemsFlow = query {
      // With no current workspace this id is null, so the next filter drops only entries whose
      // workspaceId is also null.
      val currentEntityId = currentWorkspace()?.workspaceId

      RecentWorkspace.all()
        .filter { it.workspaceId != currentEntityId }
        .filter { !it.isEmpty() }
        .map { RecentWorkspaceItem(
          name = listOfNotNull(
            it.remoteStatus?.let { status -> "[${status.displayName()}]" },
            it.displayName,
          ).joinToString(" "),
          tailText = it.shortPath(),
          tooltip = it.tooltip(),
          loadedDate = it.loadedDate ?: 0,
          open = it.open,
        ) }
    }

    return workspaceItemsFlow.matchesFlow().map { match ->
      GotoProviderWithListResult(
        items = match.value.sortedByDescending { listItem -> listItem.loadedDate },
        query = queryText,
        matcher = null,
      )
    }
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: RecentWorkspaceItem) {
    // The window id is taken before the saga starts so the workspace opens in the window the
    // action came from.
    val windowId = actionContext.getWindowEntity().id
    pluginScope.saga {
      val open = confirmedItem.open
      open(OpenWorkspaceParams(windowId))
    }
  }
}
