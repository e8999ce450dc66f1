/*
 * Turns Amper notifications for one shared project root into frontend notifications. The body runs
 * only while the root entity exists and is not Ignored. It waits until the root is ready for
 * requests, then collects the service's notification flow and shows each item inside a change
 * block, either as an error with an optional Open Log link or as a success.
 */
package fleet.plugins.amper.frontend

import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.tryWithCondition
import fleet.kernel.waitFor
import fleet.plugins.amper.protocol.AmperApi
import fleet.plugins.amper.protocol.FailureAmperNotification
import fleet.plugins.amper.protocol.SuccessAmperNotification
import kotlinx.coroutines.CoroutineScope

internal class AmperPluginLoadClosure2x1x1(
  private val amperService: Service<AmperApi>,
) : suspend (CoroutineScope, SharedProjectRootStatusEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, statusEntity: SharedProjectRootStatusEntity) {
    // The block below is guarded by this condition.
    tryWithCondition({
      exists(statusEntity) && statusEntity.status != ProjectRootStatus.Ignored
    }) {
      // Suspends until the root is ready, so the notifications call is not made any earlier.
      waitFor {
        statusEntity.status.isReadyForRequests()
      }

      // If the service returns null instead of a flow, nothing is collected and invoke returns.
      amperService.api.notifications(statusEntity.root.id)?.collect { notification ->
        change {
          when (notification) {
            is FailureAmperNotification -> {
              showNotification(
                category = amperNotificationCategory,
                title = notification.title,
                icon = NotificationIcon.error,
                description = notification.description,
                links = buildList {
                  // The Open Log link is added only when a file descriptor is present; otherwise
                  // links is an empty list.
                  notification.openFileActionFileDescriptor?.let { fileDescriptor ->
                    add(
                      NotificationLinkDefault(text = "Open Log") {
                        // Navigation runs in a saga and opens the log in the window that was last
                        // focused when the link is clicked.
                        saga {
                          navigate(fileDescriptor, ShowOpts(window = lastFocusedWindow()))
                        }
                      }
                    )
                  }
                }
              )
            }
            is SuccessAmperNotification -> {
              showNotification(
                category = amperNotificationCategory,
                title = notification.title,
                icon = NotificationIcon.success,
                description = notification.description,
              )
            }
          }
        }
      }
    }
  }
}
