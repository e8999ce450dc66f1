/*
 * Logs each filesystem event reported for the captured file address as a trace message, and does
 * nothing else.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FsEvent

internal class DocumentFileWorkersWatchFileChangesEventsFlowClosure2x1x2x1(private val fileAddress: FileAddress) : suspend (FsEvent) -> Unit {
  override suspend fun invoke(event: FsEvent) {
    DocumentFileWorkersLogClosure2().traceLazy {
      "Watch service for $fileAddress produced event $event"
    }
  }
}
