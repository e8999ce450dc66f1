/*
 * For each ProjectRootsHookApi service seen through each(), launchOnEach runs a durable block that
 * reads the service's provider and starts two child coroutines, both given that provider and
 * service.
 */
package fleet.workspace.project

import fleet.api.ProjectRootsHookApi
import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    each(ProjectRootsHookApi).launchOnEach { projectsHookApi ->
      durable {
        val provider = projectsHookApi.provider
        launch(block = ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x1x1(provider, projectsHookApi))
        // Both launches are children of the durable scope, so the two blocks run concurrently
        // rather than one after the other.
        launch(block = ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x1x2(projectsHookApi, provider))
      }
    }
  }
}
