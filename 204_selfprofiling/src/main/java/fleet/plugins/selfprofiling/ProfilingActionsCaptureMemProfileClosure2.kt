/*
 * Shows an error notification in the profiling category saying a heap dump cannot be created
 * because HotSpotDiagnosticMXBean is unavailable.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal object ProfilingActionsCaptureMemProfileClosure2 : (ChangeScope) -> NotificationEntity {

  /**
   * Creates the notification inside the given change scope and returns the resulting entity to the
   * caller.
   */
  override fun invoke(changeScope: ChangeScope): NotificationEntity =
    changeScope.showNotification(profilingCategory,
                                 "Can't create heap dump",
                                 NotificationIcon.error,
                                 "HotSpotDiagnosticMXBean is not available")
}
