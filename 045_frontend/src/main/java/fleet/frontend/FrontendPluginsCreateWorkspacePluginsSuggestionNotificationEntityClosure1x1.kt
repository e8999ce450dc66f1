/*
 * Suspending handler that runs DeleteAndSignApproval in a change, which removes the notification
 * and signs approval for the config. The coroutine scope is not used.
 */
package fleet.frontend

import fleet.bundles.ResolvedPluginsConfig
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

class FrontendPluginsCreateWorkspacePluginsSuggestionNotificationEntityClosure1x1(private val notification: NotificationEntity, private val config: ResolvedPluginsConfig) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change(DeleteAndSignApproval(notification, config))
  }
}
