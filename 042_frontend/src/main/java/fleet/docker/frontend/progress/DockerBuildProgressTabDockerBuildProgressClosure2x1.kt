/*
 * A suspend function object that, given a build entity with its output, navigates to the build
 * progress view type at a location keyed by that entity.
 */
package fleet.docker.frontend.progress

import fleet.docker.common.progress.DockerBuildProgressApi
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

// Opens the build progress view of the entity in the last focused window.
internal class DockerBuildProgressTabDockerBuildProgressClosure2x1 :
  suspend (CoroutineScope, DockerBuildProgressApi.DockerEntityWithOutput) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, entityWithOutput: DockerBuildProgressApi.DockerEntityWithOutput) {
    durable {
      // Only the entity's id goes into the location, not its output, so the id alone identifies
      // which progress view opens.
      navigate(
        DockerBuildProgressViewTypeId,
        DockerProgressLocation(entityWithOutput.id),
        ShowOpts(window = lastFocusedWindow())
      )
    }
  }
}
