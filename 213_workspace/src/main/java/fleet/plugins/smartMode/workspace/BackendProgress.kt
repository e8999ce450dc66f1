/*
 * Mirrors each backend service's progress list into a database entity. For each backend, a
 * provider entity is found or created in one change transaction, and incoming progress lists then
 * overwrite its progressesAttr.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.BackendServiceApi
import fleet.common.BackendServiceGlobalProgressProvider
import fleet.common.GlobalProgressProvider
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.collectLatest

suspend fun backendProgressUpdating() {
  launchOnEach(each(BackendServiceApi)) { backendServiceApi ->
    // reuse the provider entity of this backend, or create one bound to it
    val progressProvider = change {
      entity(BackendServiceGlobalProgressProvider.backendServiceProviderAttr, backendServiceApi.provider) ?: withPartOf(backendServiceApi.provider) {
        new(BackendServiceGlobalProgressProvider) {
          it.set(BackendServiceGlobalProgressProvider.backendServiceProviderAttr, backendServiceApi.provider)
        }
      }
    }
    durable {
      // collectLatest cancels an unfinished write when a newer list arrives, so only the most
      // recent list ends up stored, replacing the previous value.
      backendServiceApi.api.subscribeForProgresses().collectLatest { progresses ->
        change {
          set(progressProvider, GlobalProgressProvider.progressesAttr, progresses)
        }
      }
    }
  }
}
