/*
 * Adapts a producer scope as a FlowCollector: each emitted compose resources event is sent into
 * the producer's channel, so the upstream pauses whenever send suspends.
 */
package fleet.mercury.workspace.compose.resources

import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class MercuryComposeResourcesWatcherWatchComposeResourcesClosure3x2(private val producerScope: ProducerScope<ComposeResourcesChangedEvent>) : FlowCollector<ComposeResourcesChangedEvent> {
  override suspend fun emit(value: ComposeResourcesChangedEvent) {
    producerScope.send(value)
  }
}
