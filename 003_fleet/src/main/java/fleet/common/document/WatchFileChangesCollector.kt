/*
 * Collects file-system events and answers each one by asking the document worker entity to load
 * the file.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

private class WatchFileChangesCollector(
  private val entity: DocumentFileWorkerEntity,
  private val fileAddress: FileAddress,
) : FlowCollector<FsEvent> {
  /**
   * The event's contents are ignored, so every event triggers a new load request.
   */
  override suspend fun emit(value: FsEvent) {
    logger().trace { "Issuing LoadRequest for $fileAddress" }
    entity.performRequest(DocumentRequest.LoadRequest())
  }
}
