/*
 * Maps each subscription event to exactly one ConflatedChange and forwards it downstream, keeping
 * the event's DB as dbAfter.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.Novelty

import fleet.kernel.SpanChangeKey
import fleet.kernel.SubscriptionEvent

import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionEventCollector(
  private val downstream: FlowCollector<ConflatedChange>
) : FlowCollector<SubscriptionEvent> {
  override suspend fun emit(value: SubscriptionEvent) {
    // First yields empty novelty, while Reset yields null novelty. Only Next carries its change's
    // novelty and at most one span, taken from the change meta under SpanChangeKey.
    val change = when (value) {
      is SubscriptionEvent.First -> ConflatedChange(
        dbAfter = value.db,
        novelty = Novelty.empty,
        spans = listOf(),
      )
      is SubscriptionEvent.Next -> ConflatedChange(
        dbAfter = value.db,
        novelty = value.change.novelty,
        spans = listOfNotNull(value.change.meta[SpanChangeKey])
      )
      is SubscriptionEvent.Reset -> ConflatedChange(
        dbAfter = value.db,
        novelty = null,
        spans = listOf(),
      )
    }
    downstream.emit(change)
  }
}
