/*
 * Acts as a suspend function value which, when called, starts one image pull for a search result
 * and returns the RpcResult of a run node or an IOError.
 */
package fleet.docker.frontend.images

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.run.api.RunNodeEntity
import fleet.docker.common.getRunningOnHost
import fleet.docker.frontend.images.search.DockerSearchService
import fleet.docker.frontend.utils.disposeOnFinish
import fleet.docker.frontend.utils.runDockerProcess

import kotlinx.coroutines.CoroutineScope

// Pulls the found image on the engine's host and disposes the run node when the process finishes.
internal class DockerImageSearchResultProviderResultContentListModelClosure1x1x1x1(
  private val result: DockerSearchService.Result,
  private val provider: DockerImageSearchResultProvider,
) : suspend (CoroutineScope) -> RpcResult<RunNodeEntity, IOError> {
  /**
   * Builds the docker arguments pull plus result.image and runs them on the host that
   * getRunningOnHost gives for provider.engine, titled with the same image name.
   */
  override suspend fun invoke(scope: CoroutineScope): RpcResult<RunNodeEntity, IOError> =
    runDockerProcess(
      title = "Pull: ${result.image}",
      host = provider.engine.getRunningOnHost(),
      args = listOf("pull", result.image)
    ).disposeOnFinish(showOutput = true)
}
