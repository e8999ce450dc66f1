package fleet.plugins.dotnet.frontend.features.diagnostic

import androidx.compose.runtime.Composable
import fleet.common.services.singleService
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.api.DumpAction
import fleet.plugins.dotnet.common.api.DumpActionsApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

class GotoDotnetDumpActionsProvider(val activeSolutionFileEntity: ActiveSolutionFileEntity) : GotoProviderWithSimpleList<DumpAction>() {
  companion object : GotoProviderFactory<GotoProviderWithListResult<DumpAction>> {
    override val name: String
      get() = "Dump Actions"
    override val plaqueText: String?
      get() = null

    @Composable
    override fun ElnoviaContext.createProvider(
      actionContext: ActionContext,
    ): GotoDotnetDumpActionsProvider {
      // The !! throws when the action context has no DotnetSolutionKey, so this factory is only
      // usable where a solution is in context.
      return GotoDotnetDumpActionsProvider(actionContext.get(DotnetSolutionKey)!!)
    }
  }

  override fun emptyText(): String {
    return "ReSharper Dump Actions are not available"
  }

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithListResult<DumpAction>> {
    val matcher = GotoMatcher(queryText)
    // The limit and options are ignored: the full list is sent in one emission together with the
    // matcher built from the query.
    return channelFlow {
      val dumpActionsService = singleService(DumpActionsApi, activeSolutionFileEntity.root)
      // A missing service, or a service without an api, produces an empty list, so the panel falls
      // back to emptyText.
      val dumpActions = dumpActionsService?.api?.getDumpActions() ?: emptyList()
      send(GotoProviderWithListResult(dumpActions, queryText, matcher))
    }
  }

  override fun onConfirm(
    actionContext: ActionContext,
    confirmedItem: DumpAction,
  ) {
    saga(myPluginScope) {
      // If the service cannot be found, confirming does nothing.
      val result = singleService(DumpActionsApi, activeSolutionFileEntity.root) ?: return@saga
      withEntities(result.provider) {
        // The dump is keyed by the item's id, and the returned file is opened in the last focused
        // window.
        val dumpFile = result.api.dumpToFile(confirmedItem.id)
        navigate(dumpFile, null, ShowOpts(window = lastFocusedWindow()))
      }
    }
  }

  override fun itemName(item: DumpAction): String {
    return item.displayName
  }

}
