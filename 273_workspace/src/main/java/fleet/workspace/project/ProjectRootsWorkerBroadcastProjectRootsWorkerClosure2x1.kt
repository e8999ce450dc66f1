/*
 * For each ProjectRootsHookService entity, starts two concurrent coroutines tied to its provider:
 * one runs ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x1, the other streams project
 * root statuses.
 */
package fleet.workspace.project

import fleet.common.ProjectRootsHookService
import fleet.common.topology.provider
import fleet.kernel.launchOnEachEntity
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        launchOnEachEntity<ProjectRootsHookService> { projectsHookApi ->

            val provider = projectsHookApi.provider

            launch(block = ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x1(provider, projectsHookApi))
            launch {
                // Both fetching the status flow and collecting it happen inside durable, not just
                // the collection.
                durable {
                    val projectRootStatuses = projectsHookApi.getProjectRootStatuses()
                    projectRootStatuses.collect(ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x2x1x1(provider))
                }
            }
        }
    }
}
