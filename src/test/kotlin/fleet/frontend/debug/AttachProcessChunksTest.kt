package fleet.frontend.debug

import elnovia.model.ActionContext
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ProcessArchitecture
import fleet.protocol.debug.ProcessAttachInfo
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class AttachProcessChunksTest {
  // Attach to Process…: with no processes cached for a debugger, the processes of the first chunk that its host streamed
  // vanished once a second chunk came, which took itself for the first one and replaced them.
  @Test
  fun `the processes of every chunk stay in the list`() {
    val provider = AttachDebugToProcessGotoProvider(ActionContext())
    val debugger = DebuggerId("LLDB")
    fun process(pid: Int, name: String) =
      AttachToProcessGotoItem.ProcessItem(debugger, ProcessAttachInfo.LocalProcessAttachInfo(pid, name, ProcessArchitecture.Other, "$pid $name"))
    val itemsGroups = ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>()
    runBlocking {
      channelFlow {
        val collector = AttachDebugToProcessGotoProviderSearchClosure2x1x2x1x2x1x3(
          provider, debugger, itemsGroups, this, "", GotoMatcher(""), emptyList(), AtomicReference(true))
        collector.emit(listOf(process(7643, "loop")))
        collector.emit(listOf(process(7650, "server")))
      }.toList()
    }
    assertEquals(listOf("7643 loop", "7650 server"), itemsGroups.getValue("LLDB").map { it.title })
  }
}
