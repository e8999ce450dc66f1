/*
 * For each backend providing the auto-import API, subscribes to its import notifications and
 * passes every non-null notification with that backend to updateAutoImportEntity.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.AutoImportApi
import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.plugins.smartMode.common.updateAutoImportEntity
import fleet.rpc.client.durable
import fleet.util.withoutCausality
import kotlinx.coroutines.flow.collectLatest

suspend fun backendAutoImportUpdating() {
  each(AutoImportApi).launchOnEach { backend ->
    durable {
      withoutCausality { backend.api.subscribeForImportNotifications() }
        .collectLatest { notification ->
          notification?.let { notification ->
            updateAutoImportEntity(notification, backend)
          }
        }
    }
  }
}
