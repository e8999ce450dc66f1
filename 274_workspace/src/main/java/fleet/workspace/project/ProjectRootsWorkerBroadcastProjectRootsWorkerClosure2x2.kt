/*
 * Launches, for each ProjectRootsHookApi matched by each(), a durable block that reads the hook's
 * provider and starts a worker coroutine from the hook and that provider.
 */
package fleet.workspace.project

import fleet.api.ProjectRootsHookApi
import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs a durable worker for every registered ProjectRootsHookApi service.
internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    launchOnEach(each(ProjectRootsHookApi)) { projectsHookApi ->
      durable {
        val provider = projectsHookApi.provider
        // The worker receives the hook and the provider read just above.
        launch(block = ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2x1x1x1(projectsHookApi, provider))
      }
    }
  }
}
