package fleet.workspace.project

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.new

import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.flow.FlowCollector

/**
 * Writes the root statuses that one provider reports into [SharedProjectRootStatusEntity]s: one per
 * (root, hook service of the provider); the statuses of roots missing from a report are dropped.
 */
internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1x1x2x1x1(
  private val provider: ServiceProviderEntity,
) : FlowCollector<Map<ProjectRootId, ProjectRootStatus>> {
  override suspend fun emit(value: Map<ProjectRootId, ProjectRootStatus>) {
    ProjectRootsWorker.log.debug { "Statuses by ${provider.presentableName}: $value" }
    change {
      shared {
        val service = lookup(ServiceEntity<*>::provider, provider)
          .filterIsInstance<ProjectRootsHookService>()
          .firstOrNull() ?: return@shared
        val (kept, dropped) = lookup(SharedProjectRootStatusEntity::projectRootService, service)
          .partition { it.root.id in value }
        dropped.forEach { delete(it) }
        for ((id, status) in value) {
          val root = SharedProjectRootEntity.all().firstOrNull { it.id == id } ?: continue
          val statusEntity = kept.firstOrNull { it.root == root }
          if (statusEntity != null) {
            if (statusEntity.status != status) {
              statusEntity.status = status
            }
          }
          else {
            new(SharedProjectRootStatusEntity::class) {
              this.root = root
              this.projectRootService = service
              this.status = status
            }
          }
        }
      }
    }
  }
}
