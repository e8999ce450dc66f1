/*
 * Flow collector that forwards each file-system event into a producer scope's channel, so one flow
 * feeds another; send suspends until the channel accepts the value.
 */
package fleet.common.document

import fleet.api.FsEvent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1x2x2(
  private val channelFlow: ProducerScope<FsEvent>,
) : FlowCollector<FsEvent> {
  override suspend fun emit(value: FsEvent) {
    channelFlow.send(value)
  }
}
