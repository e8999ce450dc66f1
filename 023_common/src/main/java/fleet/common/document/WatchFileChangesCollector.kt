/*
 * Whatever kind of event arrives, each one is traced and then causes a new load request on the
 * worker entity, so every event triggers one load.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

// Reloads the document whenever the file watcher reports an event.
internal class WatchFileChangesCollector(
  private val entity: DocumentFileWorkerEntity,
  private val fileAddress: FileAddress,
) : FlowCollector<FsEvent> {
  override suspend fun emit(value: FsEvent) {
    // The check keeps the trace message from being built unless trace logging is enabled.
    if (log.isTraceEnabled) log.trace("watch service for $fileAddress produced an $value")
    entity.performRequest(DocumentRequest.LoadRequest())
  }
}
