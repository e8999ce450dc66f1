package fleet.workspace.project

import fleet.api.ProjectRoot
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.meta
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * Keeps one hook told of the shared project roots, each with its meta (such as the path patterns a scan of it looks
 * for): every time the set of roots changes, the whole list is sent again with openProjectRoots.
 */
internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x1(
  private val provider: ServiceProviderEntity,
  private val projectsHookApi: ProjectRootsHookService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val roots = query {
      SharedProjectRootEntity.all()
        .map { root ->
          val meta = JsonObject(root.meta.mapNotNull { m -> m.actualValue?.let { m.key to it } }.toMap())
          ProjectRoot(id = root.id, fileAddress = root.fileAddress, projectType = root.tag.label, meta = meta)
        }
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
