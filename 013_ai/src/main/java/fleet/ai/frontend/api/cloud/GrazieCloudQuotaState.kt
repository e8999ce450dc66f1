/*
 * Refreshes each quota state entity's quota from the cloud service on demand. A worker watches
 * every such entity; each update request fetches the quota with the user's current token, writes a
 * success into the entity and only logs a failure, keeping the old quota.
 */
package fleet.ai.frontend.api.cloud

import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.collectLatest

fun ContributionScope.registerQuotaUpdateWorker() {
  worker("Grazie Quota Update Worker") {
    GrazieCloudQuotaStateEntity.launchOnEachEntity { quotaStateEntity ->
      // Only the latest update request matters; a newer request cancels the running fetch.
      quotaStateEntity.updateRequests.collectLatest {
        // Wrapping token read, client creation and fetch means a failure at any step is logged
        // rather than escaping the collector.
        val updatedQuotaResult = catching {
          val token = quotaStateEntity.userState.token
          val client = createGrazieClient(token)
          client.quota().get()
        }
        val exception = updatedQuotaResult.exceptionOrNull()
        if (exception != null) {
          KLoggers.logger(GrazieCloudQuotaStateEntity::class).warn(exception) { "Quota update failed" }
        }
        else {
          val updatedQuota = updatedQuotaResult.getOrThrow()
          change {
            update(quotaStateEntity) { builder ->
              builder.set(GrazieCloudQuotaStateEntity.quota, updatedQuota)
            }
          }
        }
      }
    }
  }
}
