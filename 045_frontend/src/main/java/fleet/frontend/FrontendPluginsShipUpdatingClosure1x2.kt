/*
 * Given a marketplace host, this suspend function object polls forever for a newer default Ship
 * and keeps an update-available notification current in the database. It takes its HTTP client and
 * the default Ship descriptor from the worker scope's coroutine context. New notifications are
 * contributed under the shipUpdating contributor scope. Each round runs its database work in one
 * `change` transaction and then sleeps ten minutes.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.entities
import fleet.common.plugins.ShipUpdating
import fleet.common.plugins.checkForShipUpdate
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.net.HttpClientApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FrontendPluginsShipUpdatingClosure1x2(
    private val workerScope: CoroutineScope,
    private val shipUpdating: ContributionScope,
) : suspend (String) -> Unit {
    override suspend fun invoke(marketplaceHost: String) {
        // Throws IllegalStateException before any polling if the worker context holds no
        // HttpClientApi.
        val httpClient =
            checkNotNull(workerScope.coroutineContext[HttpClientApi]?.httpClient()) { "must have an HttpClientApi in coroutine context" }

        // Checks for a newer Ship version every 10 minutes
        while (true) {
            val defaultShipDescriptor = run {
                val shipDescriptor = getDefaultShipDescriptor(workerScope.coroutineContext)
                shipDescriptor
            }
            // A null result means there is nothing to propose, so the round only waits.
            val descriptor = checkForShipUpdate(httpClient, marketplaceHost, defaultShipDescriptor)
            if (descriptor != null) {
                change {
                    val existingNotification = entities(NotificationEntity.categoryAttr, ShipUpdateAvailableCategory.id)
                        .firstOrNull() as NotificationEntity?
                    if (existingNotification?.payload != descriptor) {
                        if (ShipUpdating.logger.isInfoEnabled) {
                            ShipUpdating.logger.info("New Ship version ${descriptor.version.version} available and will be proposed for update")
                        }
                        if (existingNotification != null) {
                            delete(existingNotification)
                        }
                        createShipUpdateAvailableNotification(this, shipUpdating.contributorScope, descriptor)
                    }
                }
            }
            // 600_000 ms is ten minutes; only cancellation of the calling coroutine ends the loop.
            delay(600_000L)
        }
    }
}
