/*
 * Turns editor visibility into file-system events for a document file worker. Each true value from
 * the entity's visibility query sends a Changed event for the file's path. It then collects the
 * immediate watch on that path into the same producer scope.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FileType
import fleet.api.FsEvent
import fleet.api.WatchApi
import fleet.api.watchImmediate
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import kotlinx.coroutines.channels.ProducerScope

// while the document's editors are visible, reports a change and forwards immediate watch events
internal class DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1(private val entity: DocumentFileWorkerEntity,
                                                                            private val fileAddress: FileAddress,
                                                                            private val watchService: WatchApi) : suspend (ProducerScope<FsEvent>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<FsEvent>) {
    query(DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1x1(entity)).collect { visible ->
      if( log.isTraceEnabled){
        log.trace("document editors visibility changed (visible=$visible)")
      }
      if (visible) {
        // Sent before the watch is set up, so one Changed event reaches the scope even if the file
        // never changes while watching.
        scope.send(FsEvent.Changed(fileAddress.path, FileType.Regular, false, false))
      } else {
        // A false value skips the watch entirely, and only the trace log above runs.
        return@collect
      }

      watchService.watchImmediate(fileAddress.path).collect(DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1x2x2(scope))
    }
  }
}
