package fleet.common.debug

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

class WatchBoundToFrameTest {
  // A watch is bound to each frame it is shown in: the binding is made under the watch's uid as its key (as a variable
  // under its id), not with that uid as its own, which the watch holds.
  @Test
  fun aWatchIsBoundToAFrame(): Unit = runBlocking(KernelContextElement(Transactor())) {
    change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("run"), JsonObject(emptyMap())) }
      val backend = new(DebugBackendService::class) {}
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, backend)
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, DebugStackFramePresentation("main", null, null, null)), stack)
      val watch = shared { DebugWatchEntity(backend, DebuggerId("LLDB")) }
      assertEquals(watch, shared { BoundDebugWatchEntity(watch, frame) }.debugWatchEntity)
    }
  }
}
