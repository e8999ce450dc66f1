/*
 * Exposes a flow of rete matches as a flow of notification lists, unwrapping each match as it
 * arrives.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each upstream match to the notification list it holds.
private class NewMessagesFlow(
  private val upstream: Flow<Match<List<NotificationEntity>>>,
) : Flow<List<NotificationEntity>> {
  override suspend fun collect(collector: FlowCollector<List<NotificationEntity>>) {
    // Each emit suspends inside the upstream collect block, so a slow collector holds back the
    // match source.
    upstream.collect { match ->
      collector.emit(match.value)
    }
  }
}
