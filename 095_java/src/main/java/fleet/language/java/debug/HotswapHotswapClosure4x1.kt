/*
 * Turns the hotswap service's notification stream into visible UI notifications. When invoked with
 * a scope and a service, it collects the service's notifications inside a durable block. Each
 * received item then becomes one simple notification, created in its own change.
 */
package fleet.language.java.debug

import fleet.common.topology.Service
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.java.protocol.HotswapApi
import fleet.java.protocol.HotswapNotificationType
import fleet.kernel.change
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class HotswapHotswapClosure4x1 : suspend (CoroutineScope, Service<HotswapApi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, service: Service<HotswapApi>) {
    durable {
      // Show every notification pushed by the hotswap service
      service.api.subscribeToNotifications().collect { hotswapNotification ->
        change {
          // Maps the protocol severity to an icon, and any type not listed here falls back to the
          // info icon.
          val icon = when(hotswapNotification.type) {
            HotswapNotificationType.INFORMATION -> NotificationIcon.info
            HotswapNotificationType.WARNING -> NotificationIcon.warning
            HotswapNotificationType.ERROR -> NotificationIcon.error
            else -> NotificationIcon.info
          }
          // A blank title such as "  " is replaced by the fixed "Reload classes" title, while the
          // message is passed through unchanged.
          val name = hotswapNotification.title.takeIf { it.isNotBlank() } ?: "Reload classes"
          createSimpleNotificationWithText(commonCategory, name, icon, hotswapNotification.message)
        }
      }
    }
  }
}
