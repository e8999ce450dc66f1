/*
 * Collects batches of copy events and shows one info notification for each non-empty batch. The
 * notification's Convert button carries the batch and the project root's host id.
 */
package fleet.mercury.frontend

import fleet.api.HostId
import fleet.api.SyntheticFsEvent
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change

import kotlinx.coroutines.flow.FlowCollector

internal class SvgResourcesWatcherWatchSvgResourcesClosure3x1x2(private val projectRootHostId: HostId) : FlowCollector<List<SyntheticFsEvent.Copied>> {
  override suspend fun emit(events: List<SyntheticFsEvent.Copied>) {
    // An empty batch has no captions, so it returns before opening a change or showing anything.
    val (pluralizedTitle, pluralizedMessage) = pluralizeCaptions(events) ?: return
    change {
      showNotification(
        mercuryCategory,
        pluralizedTitle,
        NotificationIcon.info,
        pluralizedMessage + displayFilenames(events),
        buttonPrimary = NotificationButtonPrimary(
          "Convert",
          SvgResourcesWatcherWatchSvgResourcesClosure3x1x2x1x1(events, projectRootHostId),
        )
      )
    }
  }
}
