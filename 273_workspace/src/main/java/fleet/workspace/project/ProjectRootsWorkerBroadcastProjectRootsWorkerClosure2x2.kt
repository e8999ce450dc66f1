package fleet.workspace.project

import fleet.common.ProjectRootsHookService
import fleet.kernel.launchOnEachEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2 : suspend (CoroutineScope) -> Unit {
  // For every project roots hook service, run a durable call in its own coroutine.
  override suspend fun invoke(scope: CoroutineScope) {
    launchOnEachEntity<ProjectRootsHookService> { projectsHookApi ->
      val provider = projectsHookApi.provider
      // Each service gets its own child coroutine, so one slow or retrying durable call does not
      // hold up the calls for other services.
      launch {
        // durable keeps retrying the call across connection loss.
        durable(ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2x1x1x1(projectsHookApi, provider))
      }
    }
  }
}
