/*
 * Supplies the goto-panel factory for pulling Docker images. It fixes the panel's name and
 * placeholder text and shows no plaque. Its provider searches against the Docker engine taken from
 * the action context.
 */
package fleet.docker.frontend.images

import androidx.compose.runtime.Composable

import fleet.docker.frontend.dockerEngineDataKey
import fleet.docker.frontend.images.search.DockerSearchService
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext

internal class DockerPullImageFactory : GotoProviderFactory<DockerPullImageFactory.Result> {
  override val ReadScope.placeholderText: String
    get() = "Enter image name"

  override val plaqueText: String?
    get() = null

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<Result> {
    // The !! throws if the action context carries no engine under dockerEngineDataKey.
    val engine = actionContext[dockerEngineDataKey]!!
    return DockerImageSearchResultProvider(engine)
  }

  override val name: String
    get() = "Pull Docker Image"

  data class Result(val query: String, val images: List<DockerSearchService.Result>)
}
