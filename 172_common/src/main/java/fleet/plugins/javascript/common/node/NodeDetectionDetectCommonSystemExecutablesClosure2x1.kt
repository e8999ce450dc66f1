/*
 * Bridges a flow collector onto a producer channel, so each collected path is sent on to the
 * channel's consumer.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class NodeDetectionDetectCommonSystemExecutablesClosure2x1(private val producer: ProducerScope<ProtocolPath>) :
    FlowCollector<ProtocolPath> {
  override suspend fun emit(value: ProtocolPath) {
    // This suspends while the channel cannot accept more.
    producer.send(value)
  }
}
