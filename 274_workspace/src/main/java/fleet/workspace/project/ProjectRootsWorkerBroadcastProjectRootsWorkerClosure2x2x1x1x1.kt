/*
 * Mirrors one provider's document statuses into the database. It fetches the statuses from the
 * service's API, then, in one change transaction, removes every DocumentServiceInfoEntity tied to
 * that provider and writes the initial snapshot. After that commits, it applies each further
 * update from the status stream in its own transaction.
 */
package fleet.workspace.project

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.api.ProjectRootsHookApi
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.updateOrCreate
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.fullPresentableName
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope

internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2x1x1x1(
  private val projectsHookApi: Service<ProjectRootsHookApi>,
  private val provider: ServiceProviderEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      val api = projectsHookApi.api
      val statuses = api.getDocumentStatuses()
      // Delete and re-create share one transaction, so readers never see the provider's entries
      // half cleared.
      change {
        // Drop the document infos previously registered by this provider before applying the initial statuses
        entities(DocumentServiceInfoEntity.serviceProviderEntityAttr, provider).forEach {
          if (it.exists()) {
            delete(it)
          }
        }
        statuses.initialStatuses.forEach { documentStatus ->
          if (ProjectRootsWorker.log.isDebugEnabled) {
            // The document is named by its file address, or by its raw uid when the uid resolves
            // to no DocumentEntity or that entity has no file.
            ProjectRootsWorker.log.debug("Initial by ${provider.fullPresentableName} document ${(byUidOrNull(documentStatus.uid) as DocumentEntity?)?.documentFileEntity?.fileAddress ?: documentStatus.uid} projects ${documentStatus.projects} apis ${documentStatus.apis}")
          }
          updateOrCreate(documentStatus, provider)
        }
      }
      // collect suspends here for as long as the stream keeps emitting.
      statuses.statuses.toFlow().collect { documentStatus ->
        if (ProjectRootsWorker.log.isDebugEnabled) {
          ProjectRootsWorker.log.debug("Update by ${provider.fullPresentableName} document ${(byUidOrNull(documentStatus.uid) as DocumentEntity?)?.documentFileEntity?.fileAddress ?: documentStatus.uid} projects ${documentStatus.projects} apis ${documentStatus.apis}")
        }
        change {
          updateOrCreate(documentStatus, provider)
        }
      }
    }
  }
}
