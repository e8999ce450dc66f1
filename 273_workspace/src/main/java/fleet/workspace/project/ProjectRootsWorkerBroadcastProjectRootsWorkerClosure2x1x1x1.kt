package fleet.workspace.project

import fleet.api.ProjectRoot
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps one hook told of the shared project roots: every time the set of roots changes, the whole
 * list is sent again with openProjectRoots.
 */
internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x1(
  private val provider: ServiceProviderEntity,
  private val projectsHookApi: ProjectRootsHookService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val roots = query {
      SharedProjectRootEntity.all()
        .map { ProjectRoot(id = it.id, fileAddress = it.fileAddress, projectType = it.tag.label) }
        .sortedBy { it.fileAddress.toString() }
    }
    roots.collectLatest { list ->
      ProjectRootsWorker.log.debug { "Opening ${list.size} project roots at ${provider.presentableName}" }
      durable {
        projectsHookApi.openProjectRoots(list)
      }
    }
  }
}
