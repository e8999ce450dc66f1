package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FileType
import fleet.api.FsEvent
import fleet.api.WatchApi
import fleet.api.watchImmediate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/**
 * Once the document's editors become visible, sends a synthetic change event for it
 * and then forwards the immediate watch events of its path into the channel flow.
 */
internal class DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1x2(
  private val channelFlowScope: ProducerScope<FsEvent>,
  private val fileAddress: FileAddress,
  private val watchService: WatchApi,
) : suspend (CoroutineScope, Boolean) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, visible: Boolean) {
    val address = fileAddress
    logger.trace { "document $address editors visibility changed (visible=$visible)" }

    // Hidden editors neither send the change nor start watching.
    if (!visible) return
    // The synthetic change is sent before watching starts, so a change made while editors were
    // hidden is still reported; this event is sent again each time visibility becomes true.
    channelFlowScope.send(FsEvent.Changed(fileAddress.path, FileType.Regular, false, false))
    // Suspends until the watch flow ends, forwarding each event in order.
    watchService.watchImmediate(fileAddress.path).collect { channelFlowScope.send(it) }
  }
}
