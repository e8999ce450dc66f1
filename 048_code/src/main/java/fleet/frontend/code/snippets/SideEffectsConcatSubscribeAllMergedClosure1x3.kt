package fleet.frontend.code.snippets

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that sends all received values to a channel.
 *
 * @param channelFlow the channel to send received values to
 */
internal class SideEffectsConcatSubscribeAllMergedClosure1x3<T>(private val channelFlow: ProducerScope<T>) : FlowCollector<T> {
  /**
   * send suspends while the channel is full, which slows the upstream.
   */
  override suspend fun emit(value: T) {
    channelFlow.send(value)
  }
}
