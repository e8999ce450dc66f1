package fleet.frontend.debug

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import andel.text.charSequence
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.createScratch
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.navigation.ViewEntity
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
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class DebugConsoleOutputAfterLastStopTest {
  // The program stops at a breakpoint, the debugger console's notebook of its run follows the frame, then the program
  // goes on (its frame is gone) and prints: the output goes to the notebook's note, not waiting for a frame that no
  // stop brings any more.
  @Test
  fun outputPrintedAfterTheLastStopReachesTheNotebook(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val position = SourcePosition(FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/src/main.rs", Os.Linux)), 0)
    lateinit var session: DebugSessionEntity
    lateinit var suspension: DebugSuspensionEntity
    lateinit var notebook: NotebookEntity
    lateinit var activeFrame: ActiveDebugFrameEntity
    change {
      session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("hello"), JsonObject(emptyMap())) }
      suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, new(DebugBackendService::class) {})
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("main", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), position, DebugStackFramePresentation("main", null, null, null)), stack)
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("fn main() {}")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      notebook = new(NotebookEntity) {
        it[NotebookEntity.runNodeEntityAttr] = session.parent
        it[NotebookEntity.promptScratchDocumentAttr] = createScratch("", "debugger_note")
      }
      activeFrame = newActiveDebugFrameEntity(new(ViewEntity::class) {} to session, frame, document, position)
    }
    notebook.onActiveDebugFrameUpdated(activeFrame, session)
    // Resume: the session runs on, its suspension goes with its stacks, frames and the frame's mark
    change { shared { delete(suspension) } }
    withTimeout(5_000) { appendTextToRunningNoteEntity(notebook, "hello from cargo\n") }
    assertEquals("hello from cargo\n", change { notebook.lastNote?.text?.view()?.charSequence()?.toString() })
  }
}
