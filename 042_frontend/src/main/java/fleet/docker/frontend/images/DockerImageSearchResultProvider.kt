/*
 * Supplies Docker image search results to a goto panel and pulls the image the user picks. search
 * wraps one call to the search service in a flow that emits a single Result pairing the query text
 * with the images found. resultContent renders that Result as a list. Its action closes the dialog
 * and, for a single selected item, runs "docker pull" through the engine's exec service in the
 * plugin scope.
 */
package fleet.docker.frontend.images

import androidx.compose.runtime.Composable

import fleet.docker.common.DockerEngine
import fleet.docker.frontend.images.search.DockerSearchService
import fleet.docker.frontend.utils.disposeOnFinish
import fleet.docker.frontend.utils.runDockerProcess
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.saga

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import elnovia.StateCell
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

internal class DockerImageSearchResultProvider(internal val engine: DockerEngine): GotoProvider<DockerPullImageFactory.Result> {

    /**
     * One search service is created per provider and reused by every search call.
     */
    private val searchService = DockerSearchService()
    override suspend fun search(
        queryText: String,
        options: Map<GotoProviderSearchOption, Boolean>,
        limit: Int,
    ): Flow<DockerPullImageFactory.Result> {
        // The flow is cold, so the search runs each time the flow is collected, and each
        // collection emits exactly one Result.
        return flow {
            val result = searchService.searchForCompletions(queryText = queryText)
            emit(DockerPullImageFactory.Result(
                query = queryText,
                images = result
            ))
        }
    }

    @Composable
    override fun FocusTargetScope.resultContent(
        result: DockerPullImageFactory.Result,
        options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
        onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit
    ) {
        boundary {
            // The list state is keyed by the query, so each new query gets its own state
            elnoviaState?.enterScope(result.query)
            // Creating the state between enterScope and exitScope ties it to result.query.
            val listState = defaultListState()
            elnoviaState?.exitScope()
            val pluginScope = localPluginScope.current
            val size = result.images.count()
            // The item count and the index lookup in content both come from result.images, so
            // every index maps to one image.
            InnerList(listModel(listState = listState, items = size, options = gotoPanelListViewOptions, onAction = { items ->
                performAction(actionContext, closeDialogAction)
                items.singleOrNull()?.let { dockerSearchResult ->
                    pluginScope.saga {
                        // Runs only when exactly one item is selected; otherwise the action just
                        // closes the dialog. The pull process is disposed once it finishes.
                        disposeOnFinish(runDockerProcess(
                            title = "Pull: ${dockerSearchResult.image}",
                            execService = engine.execService,
                            args = listOf("pull", dockerSearchResult.image)
                        ), async = true)
                    }
                }
                Propagate.STOP
            }, content = { index ->
                val image = result.images[index]
                ListItem(image, image, 1) { opts ->
                    gotoPanelListCell(image.image, opts = opts)
                }
            }), scrollable = true)
        }
    }
}
