/*
 * Mirrors document statuses from each non-shared project-roots hook provider into
 * DocumentServiceInfoEntity records in the database. Hooks are reached two ways: through the
 * topology API and as legacy service entities. For each hook, statuses are fetched once. That
 * provider's records are then replaced by the initial snapshot inside one change, and each
 * streamed update is applied in its own change. Shared providers are skipped.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootsHookApi
import fleet.common.ProjectRootsHookService
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.updateOrCreate
import fleet.common.topology.each
import fleet.common.topology.provider
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class SmartModePluginLoadClosure : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Launches the block once for each ProjectRootsHookApi instance found by each, with the remote
    // status calls wrapped in durable.
    each(ProjectRootsHookApi).launchOnEach { projectRootsHooksService ->
      durable {
        if (projectRootsHooksService.provider.isShared) {
          // no service info is needed
        }
        else {
          val provider = projectRootsHooksService.provider
          projectRootsHooksService.api.getDocumentStatuses().let { statuses ->
            change {
              // Old records for this provider are deleted in the same change that writes the
              // initial snapshot, so stale entries never coexist with the fresh ones.
              DocumentServiceInfoEntity.ServiceProviderEntityAttr.entities(provider).forEach {
                if (it.exists()) it.delete()
              }
              statuses.initialStatuses.forEach { documentStatus ->
                updateOrCreate(documentStatus, provider)
              }
            }
            // Collection suspends for as long as the status flow emits, and each update commits
            // separately so readers see it as it arrives.
            statuses.statuses.toFlow().collect { documentStatus ->
              change {
                updateOrCreate(documentStatus, provider)
              }
            }
          }
        }
      }
    }
    // same for hook services registered as legacy service entities
    launchOnEachEntity(ProjectRootsHookService::class) { projectRootsHooksService ->
      if (projectRootsHooksService.isShared) {
        // no service info is needed
      }
      else {
        val provider = projectRootsHooksService.provider
        projectRootsHooksService.getDocumentStatuses().let { statuses ->
          change {
            DocumentServiceInfoEntity.serviceProviderEntityAttr.entities(provider).forEach {
              if (it.exists()) it.delete()
            }
            statuses.initialStatuses.forEach { documentStatus ->
              updateOrCreate(documentStatus, provider)
            }
          }
          statuses.statuses.toFlow().collect { documentStatus ->
            change {
              updateOrCreate(documentStatus, provider)
            }
          }
        }
      }
    }
  }
}
