package fleet.frontend.debug

import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.debug.DebugSessionCommand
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
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class StepFromFrameWithoutSourceTest {
  // Step Into a std call stops in a frame whose source is not on this machine (Rust's std under /rustc/…): the frame
  // has no position, so no frame of the stop is made active in the debug view; Step Out steps the stopped thread.
  @Test
  fun stepOutFromAFrameWithoutSourceStepsTheStoppedThread(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val stackId = DebugStackId(UID.random())
    val session = change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("run"), JsonObject(emptyMap())) }
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, new(DebugBackendService::class) {})
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), stackId))
      val presentation = DebugStackFramePresentation("core::fmt::rt::Argument::new_display", null, null, null)
      DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, presentation), stack)
      session
    }
    val commands = Channel<DebugSessionCommand>(1)
    change { DebugActionsInstallDebugActionsClosure9(commands, session) }
    assertEquals(DebugSessionCommand.StepOut(stackId), commands.tryReceive().getOrNull())
  }
}
