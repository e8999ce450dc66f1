/*
 * Turns each upstream subscription event into one ConflatedChange by collecting upstream through a
 * SubscriptionEventCollector wrapping the downstream collector.
 */
package fleet.frontend.ui.db

import fleet.kernel.SubscriptionEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConflatedChangeFlow(private val upstream: Flow<SubscriptionEvent>) : Flow<ConflatedChange> {
  override suspend fun collect(collector: FlowCollector<ConflatedChange>) {
    upstream.collect(SubscriptionEventCollector(collector))
  }
}
