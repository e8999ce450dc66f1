package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.TerminalCommand
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.workspace.run.api.StandardOutputAttacher
import fleet.workspace.run.api.StandardOutputEntity
import fleet.workspace.run.api.appendStdout
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ClearedOutputNotReplayedTest {
  // The terminal menu's Clear writes the time of the last screen the view showed as the owner's clearTimestamp
  // (TerminalMenuActionsDefaultClearTerminalActionClosure1x1); a view made anew, after a switch to another tab and back,
  // attaches from timestamp 0 (TerminalRendererCreateTerminalStatesClosure1x1) and must not get the cleared lines again.
  @Test
  fun `a view attached anew after Clear gets only the output that came after it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val (node, output) = change {
        new(OutputAttacherEntity) {
          it[OutputAttacherEntity.priorityAttr] = 0
          it[OutputAttacherEntity.attacherAttr] = StandardOutputAttacher
        }
        val node = shared { RunNodeEntity("run", RunNodeStatus.RUNNING) }
        new(TerminalOwnerEntity) {
          it[TerminalOwnerEntity.terminalAttr] = node
          it[TerminalOwnerEntity.columnsAttr] = 0
          it[TerminalOwnerEntity.rowsAttr] = 0
          it[TerminalOwnerEntity.clearTimestampAttr] = 0L
        }
        node to StandardOutputEntity(node)
      }
      output.appendStdout("101")
      output.appendStdout("102")
      change { com.jetbrains.rhizomedb.entity(TerminalOwnerEntity.terminalAttr, node)!![TerminalOwnerEntity.clearTimestampAttr] = 2L }
      output.appendStdout("after")
      val commands = withTimeout(5000) {
        AttachApiImpl(PluginScope(RunWorkspacePlugin, EmptyCoroutineContext)).attach(node.deprecatedUid(), emptyFlow(), 0).first()
      }
      assertEquals(listOf("after"), commands.map { (it as TerminalCommand.AppendHistory).line.text() })
    }
}
