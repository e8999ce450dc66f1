package fleet.workspace.debug

import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.debug.DebugExpressionId
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.FlowCollector

internal fun watchEntityDisposer(
  pluginScope: PluginScope,
  backend: DebugBackendService,
  expressionId: DebugExpressionId,
): () -> Unit = {
  saga(pluginScope) {
    durable {
      if (backend.provider.exists()) {
        backend.removeExpression(expressionId)
      }
    }
  }
}

internal fun watchEntityQuery(watchEntity: DebugWatchEntity): XDebuggerWorkerSyncWatchEntitiesClosure2x1x2 =
  XDebuggerWorkerSyncWatchEntitiesClosure2x1x2(watchEntity)

internal fun watchEntityCollector(
  backend: DebugBackendService,
  expressionId: DebugExpressionId,
  watchEntity: DebugWatchEntity,
): FlowCollector<DocumentEntity> = FlowCollector { documentEntity ->
  durable {
    backend.createOrUpdateExpression(expressionId, documentEntity.uid, watchEntity.debuggerId)
  }
  change {
    set(watchEntity, DebugWatchEntity.expressionAttr, documentEntity.text.view().charSequence().toString())
    for (boundWatch in BoundDebugWatchEntity.debugWatchEntityAttr.entities(watchEntity)) {
      set(boundWatch, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetching)
    }
    set(watchEntity, DebugWatchEntity.documentForSyncAttr, null)
  }
}
