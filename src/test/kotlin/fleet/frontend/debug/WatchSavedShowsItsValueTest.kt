package fleet.frontend.debug

import andel.AnchorStorage
import andel.text.Text
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import kotlin.test.Test
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class WatchSavedShowsItsValueTest {
  // Enter in a new watch's field saves it: the workspace takes the expression from the edit document and clears
  // documentForSync (syncWatchEntities); the edit document then goes, so that the row shows the watch's value, not the field.
  @Test
  fun aSavedWatchLeavesItsFieldOnceTheWorkspaceTookItsExpression(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (watch, document) = change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("run"), JsonObject(emptyMap())) }
      val backend = new(DebugBackendService::class) {}
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, backend)
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, DebugStackFramePresentation("main", null, null, null)), stack)
      shared {
        val watch = BoundDebugWatchEntity(DebugWatchEntity(backend, DebuggerId("LLDB")), frame)
        watch to DocumentEntity.new {
          it[DocumentEntity.textAttr] = Text.fromString("i + 1")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = createEmptyEditLog()
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }.also { watch[BoundDebugWatchEntity.documentAttr] = it }
      }
    }
    PluginScope(DebugPlugin, coroutineContext).saveWatch(watch, document)
    withTimeout(5000) {
      waitFor { watch.debugWatchEntity.documentForSync == document }
      change { shared { watch.debugWatchEntity[DebugWatchEntity.documentForSyncAttr] = null } }
      waitFor { watch.document == null }
    }
  }
}
