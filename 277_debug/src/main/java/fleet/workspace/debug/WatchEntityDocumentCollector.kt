/*
 * Handles each document a flow emits for a watch expression. It first registers or updates the
 * expression on the backend, keyed by the document uid and the watch's debugger id. Then, in one
 * database change, it copies the document text into the watch and resets every bound entity to
 * Fetching. Last, it clears the document-for-sync.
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

class WatchEntityDocumentCollector(
  private val backend: Service<DebugBackendApi>,
  private val expressionId: DebugExpressionId,
  private val watchEntity: DebugWatchEntity,
) : FlowCollector<DocumentEntity> {

  override suspend fun emit(documentEntity: DocumentEntity) {
    // register the expression on the backend first, then refresh the watch state
    durable {
      backend.api.createOrUpdateExpression(expressionId, documentEntity.uid, watchEntity.debuggerId)
    }
    change {
      set(watchEntity, DebugWatchEntity.expressionAttr, documentEntity.text.view().charSequence().toString())

      // Every bound entity that references this watch is set to Fetching, so its children are
      // loaded again for the new expression text.
      entities(BoundDebugWatchEntity.debugWatchEntityAttr, watchEntity).forEach {
        set(it, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetching)
      }

      set(watchEntity, DebugWatchEntity.documentForSyncAttr, null)
    }
  }
}
