/*
 * Registers each emitted document with the debug backend as the watch's expression. It then copies
 * the document's text into the watch entity and clears the watch's pending sync document. The
 * backend call runs first, so the database changes follow only after that call returns.
 */
package fleet.workspace.debug

import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugExpressionId
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.FlowCollector

internal class WatchDocumentCollector(
  private val backend: Service<DebugBackendApi>,
  private val expressionId: DebugExpressionId,
  private val watchEntity: DebugWatchEntity,
) : FlowCollector<DocumentEntity> {
  override suspend fun emit(documentEntity: DocumentEntity) {
    // The expression is keyed by this watch's expression id, the document uid and the watch's
    // debugger id.
    durable {
      backend.api.createOrUpdateExpression(expressionId, documentEntity.uid, watchEntity.debuggerId)
    }
    change {
      set(watchEntity, DebugWatchEntity.expressionAttr, documentEntity.text.view().charSequence().toString())
      // Every bound watch of this entity is marked Fetching in the same change as the new
      // expression text.
      for (boundWatch in BoundDebugWatchEntity.debugWatchEntityAttr.entities(watchEntity)) {
        set(boundWatch, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetching)
      }
      set(watchEntity, DebugWatchEntity.documentForSyncAttr, null)
    }
  }
}
