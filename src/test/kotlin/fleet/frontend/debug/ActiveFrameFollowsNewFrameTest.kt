package fleet.frontend.debug

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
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
import kotlinx.serialization.json.JsonObject

class ActiveFrameFollowsNewFrameTest {
  // Two frames of one stack in two files: selecting the second after the first moves the view's frame mark to the
  // second frame's document and offset, not only its frame.
  @Test
  fun selectingAnotherFrameMovesDocumentAndPosition(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val file = { path: String -> FileAddress(HostId(UID.random()), ProtocolPath.of(path, Os.Linux)) }
    val first = SourcePosition(file("/ws/src/main.rs"), 3)
    val second = SourcePosition(file("/ws/src/lib.rs"), 7)
    val (mark, secondDocument) = change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("hello"), JsonObject(emptyMap())) }
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, new(DebugBackendService::class) {})
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("main", null, null, null), DebugStackId(UID.random())))
      val frame = { index: Int, at: SourcePosition ->
        DebugStackFrameEntity(index, DebugStackFrame(DebugStackFrameId(UID.random()), at, DebugStackFramePresentation("f$index", null, null, null)), stack)
      }
      val document = { text: String ->
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      val view = new(ViewEntity::class) {}
      val firstMark = DebugThreadsViewSetActiveDebugFrameClosure2x1x2x1(view, session, frame(0, first), document("fn main() { lib::f(); }"), first)(this)
      val secondFrame = frame(1, second)
      val secondDocument = document("pub fn f() { panic!() }")
      val secondMark = DebugThreadsViewSetActiveDebugFrameClosure2x1x2x1(view, session, secondFrame, secondDocument, second)(this)
      assertEquals(firstMark, secondMark)
      assertEquals(secondFrame, secondMark.activeFrame)
      secondMark to secondDocument
    }
    assertEquals(secondDocument, mark.document)
    assertEquals(listOf(7L), mark.intervals!!.asIterable().map { it.from })
  }
}
