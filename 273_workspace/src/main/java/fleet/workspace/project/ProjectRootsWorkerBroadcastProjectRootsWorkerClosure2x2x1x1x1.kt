/*
 * Mirrors a service's document statuses into DocumentServiceInfoEntity records owned by one
 * provider. One change replaces the provider's old records with the initial snapshot, and each
 * later streamed update is written in its own change.
 */
package fleet.workspace.project

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.ProjectRootsHookService
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.updateOrCreate
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.fullPresentableName
import fleet.kernel.byUidOrNull
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

internal class ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2x1x1x1(
    private val projectsHookApi: ProjectRootsHookService,
    private val provider: ServiceProviderEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val statuses = projectsHookApi.getDocumentStatuses()
        // Deletion and re-seeding share one change block, so records left from an earlier run are
        // gone before the initial statuses are written.
        change {
            //delete previous state
            for (info in DocumentServiceInfoEntity.serviceProviderEntityAttr.entities(provider)) {
                // Entities already removed by the time the loop reaches them are skipped.
                if (info.exists()) {
                    delete(info)
                }
            }

            for (status in statuses.initialStatuses) {
                if (ProjectRootsWorker.log.isDebugEnabled) {
                    // If the uid resolves to no DocumentEntity with a file address, the raw uid is
                    // logged instead.
                    ProjectRootsWorker.log.debug("Initial by ${provider.fullPresentableName} document ${status.uid.byUidOrNull<DocumentEntity>()?.documentFileEntity?.fileAddress ?: status.uid} projects ${status.projects} apis ${status.apis}")
                }
                updateOrCreate(status, provider)
            }
        }
        // Collection begins only after the initial change finishes.
        statuses.statuses.toFlow().collect { status ->
            if (ProjectRootsWorker.log.isDebugEnabled) {
                ProjectRootsWorker.log.debug("Update by ${provider.fullPresentableName} document ${status.uid.byUidOrNull<DocumentEntity>()?.documentFileEntity?.fileAddress ?: status.uid} projects ${status.projects} apis ${status.apis}")
            }
            change {
                updateOrCreate(status, provider)
            }
        }
    }
}
