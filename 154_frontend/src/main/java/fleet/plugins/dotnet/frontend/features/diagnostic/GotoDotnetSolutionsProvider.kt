/*
 * Shows the active .NET solution files in a goto panel and, once one is confirmed, opens the
 * dump-actions provider with that solution stored in the action context. The companion factory
 * builds a new provider for each panel. The search method emits one result holding the active
 * solution entities, the query and a matcher. Each item is labelled by the name of its file
 * address.
 */
package fleet.plugins.dotnet.frontend.features.diagnostic

import androidx.compose.runtime.Composable
import fleet.api.getName
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.saga
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GotoDotnetSolutionsProvider : GotoProviderWithSimpleList<ActiveSolutionFileEntity>() {

    override fun itemName(item: ActiveSolutionFileEntity): String {
        return item.fileAddress.getName()
    }

    override fun emptyText(): String {
        return "Solutions are not available"
    }

    override fun onConfirm(actionContext: ActionContext, confirmedItem: ActiveSolutionFileEntity) {
        myPluginScope.saga {
            // The confirmed solution is put under DotnetSolutionKey in the context passed on,
            // which is how the dump-actions provider receives the chosen solution.
            performGotoPanelAction(
                listOf(GotoDotnetDumpActionsProviderID),
                actionContext.put(DotnetSolutionKey, confirmedItem))
        }
    }

    companion object : GotoProviderFactory<GotoProviderWithListResult<ActiveSolutionFileEntity>> {
        override val name: String = "Solutions"

        override val plaqueText: String? = null

        @Composable
        override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoDotnetSolutionsProvider {
            return GotoDotnetSolutionsProvider()
        }
    }

    override suspend fun search(
        queryText: String,
        options: Map<GotoProviderSearchOption, Boolean>,
        limit: Int): Flow<GotoProviderWithListResult<ActiveSolutionFileEntity>> {
        val matcher = GotoMatcher(queryText)

        return flow {
            // Keeps only entities marked active; the query does not narrow this list here.
            val result = ActiveSolutionFileEntity.all().filter { it.isActive }.toList()
            emit(GotoProviderWithListResult(result, queryText, matcher))
        }
    }
}
