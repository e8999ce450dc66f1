package fleet.frontend.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.debug.watches
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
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
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class WatchEvaluatedAtNextStopTest {
  // At each stop the debug view binds the saved watches to the frame it shows (syncWatches); the workspace evaluates a
  // bound watch once its value is asked for (Fetching), so a watch added at one stop shows its value at the next.
  @Test
  fun aSavedWatchAsksForItsValueInTheFrameOfTheNextStop(): Unit = runBlocking(KernelContextElement(Transactor())) {
    change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("run"), JsonObject(emptyMap())) }
      val backend = new(DebugBackendService::class) {}
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, backend)
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, DebugStackFramePresentation("main", null, null, null)), stack)
      shared { DebugWatchEntity(backend, DebuggerId("LLDB"))[DebugWatchEntity.expressionAttr] = "i + 1" }
      syncWatches(frame)
      assertEquals(ChildrenSyncState.Fetching, frame.watches.single().childrenSyncState)
    }
  }
}
