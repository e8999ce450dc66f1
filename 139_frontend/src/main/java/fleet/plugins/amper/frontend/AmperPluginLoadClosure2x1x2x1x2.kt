/*
 * Collects Amper notifications and shows each one as a notification in the Amper category inside a
 * change block. Success notifications get the success icon. Failure notifications get the error
 * icon and, when they carry a log file descriptor, an "Open Log" link. The link's closure captures
 * the durable scope and the descriptor. When clicked, it starts a saga on that scope that
 * navigates to the file.
 */
package fleet.plugins.amper.frontend

import elnovia.impl.closure
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.saga
import fleet.plugins.amper.protocol.AmperNotification
import fleet.plugins.amper.protocol.FailureAmperNotification
import fleet.plugins.amper.protocol.SuccessAmperNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class AmperPluginLoadClosure2x1x2x1x2(private val durable: CoroutineScope) : FlowCollector<AmperNotification> {
  override suspend fun emit(notification: AmperNotification) {
    change {
      when (notification) {
        is SuccessAmperNotification -> {
          showNotification(
            category = amperNotificationCategory,
            title = notification.title,
            icon = NotificationIcon.success,
            description = notification.description
          )
        }
        is FailureAmperNotification -> {
          showNotification(
            category = amperNotificationCategory,
            title = notification.title,
            icon = NotificationIcon.error,
            description = notification.description,
            secondaryActions = buildList {
              // A null descriptor leaves the list empty, so the failure is shown with no secondary
              // action.
              notification.openFileActionFileDescriptor?.let { fileDescriptor ->
                add(NotificationLinkDefault("Open Log", closure(
                  durable,
                  fileDescriptor
                ) {
                  // Navigation is launched as a saga on the durable scope when the link is
                  // clicked, not while this emit runs.
                  durable.saga {
                    // The target window is looked up at click time, not when the notification is
                    // shown.
                    navigate(fileDescriptor, ShowOpts(window = lastFocusedWindow()))
                  }
                }))
              }
            }
          )
        }
      }
    }
  }
}
