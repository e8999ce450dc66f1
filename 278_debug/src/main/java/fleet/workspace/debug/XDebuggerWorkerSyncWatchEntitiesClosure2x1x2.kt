/*
 * Returns the watch's pending sync document, which is null after WatchDocumentCollector has
 * handled it.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugWatchEntity
import fleet.common.document.DocumentEntity

internal class XDebuggerWorkerSyncWatchEntitiesClosure2x1x2(
  private val watchEntity: DebugWatchEntity
) : () -> DocumentEntity? {
  override fun invoke(): DocumentEntity? {
    return watchEntity.documentForSync
  }
}
