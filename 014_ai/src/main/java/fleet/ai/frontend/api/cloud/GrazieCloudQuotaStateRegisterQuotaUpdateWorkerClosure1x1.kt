/*
 * Keeps a quota entity's stored quota in step with the cloud: for each update request it builds a
 * client from the user's token, fetches the quota, and writes the result into the entity inside a
 * change block.
 */
package fleet.ai.frontend.api.cloud

import fleet.kernel.change
import fleet.rpc.client.durable
import fleet.util.async.catching
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class GrazieCloudQuotaStateRegisterQuotaUpdateWorkerClosure1x1 : suspend (CoroutineScope, GrazieCloudQuotaStateEntity) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, entity: GrazieCloudQuotaStateEntity) {
    durable {
      // Each update request cancels a still-running fetch and starts a new one.
      entity.updateRequests.collectLatest {
        val updatedQuotaResult = catching {
          val client = createGrazieClient(entity.userState.token)
          client.quota().get()
        }
        val e = updatedQuotaResult.exceptionOrNull()
        // A failed fetch is only logged and ends this request; collection continues and the
        // previous quota stays stored.
        if (e != null) {
          KLoggers.logger<GrazieCloudQuotaStateEntity>().warn(e, { "Quota update failed" })
          return@collectLatest
        }
        // This cannot throw, because the failure case returned above.
        val updatedQuota = updatedQuotaResult.getOrThrow()
        change {
          update(entity) { builder ->
            builder.set(GrazieCloudQuotaStateEntity.quota, updatedQuota)
          }
        }
      }
    }
  }
}
