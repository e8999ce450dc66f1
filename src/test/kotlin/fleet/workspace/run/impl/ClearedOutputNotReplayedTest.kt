package fleet.workspace.run.impl

import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.api.exec.buildLine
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
import fleet.protocol.run.AlacrittyProcess
import fleet.protocol.run.TerminalUpdate
import fleet.workspace.run.api.AlacrittyOutputAttacher
import fleet.workspace.run.api.AlacrittyOutputEntity
import fleet.workspace.run.api.StandardOutputAttacher
import fleet.workspace.run.api.StandardOutputEntity
import fleet.workspace.run.api.appendStdout
import fleet.workspace.run.impl.terminal.AlacrittyRedrawTerminalClosure2x1
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.produceIn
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

  // The shell's clear: the daemon's display marks its screens cleared until history comes again (FleetTerminalDisplay),
  // the workspace publishes them (AlacrittyRedrawTerminalClosure2x1) to the view shown; no Clear writes clearTimestamp.
  @Test
  fun `a view attached anew after the shell's clear gets no line from before it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val pluginScope = PluginScope(RunWorkspacePlugin, EmptyCoroutineContext)
      val node = change {
        new(OutputAttacherEntity) {
          it[OutputAttacherEntity.priorityAttr] = 0
          it[OutputAttacherEntity.attacherAttr] = AlacrittyOutputAttacher(pluginScope)
        }
        shared { RunNodeEntity("terminal", RunNodeStatus.RUNNING) }
      }
      val process = AlacrittyProcess(-1, Channel(), Channel(Channel.UNLIMITED), CompletableDeferred(), emptyMap())
      val alacritty = change { AlacrittyOutputEntity(process, node) }
      val redraw = AlacrittyRedrawTerminalClosure2x1(AtomicReference(false), false, AtomicReference(null), alacritty,
                                                     AtomicReference(0L), AtomicReference(0L), AtomicReference(null))
      fun line(text: String) = buildLine(false) { addChunk(text, TerminalColor.Indexed(0)) }
      val updates = Channel<TerminalUpdate>(1)
      suspend fun update(history: List<String>, clear: Boolean) {
        updates.send(TerminalUpdate.StateUpdate(ScreenState(listOf(line("$ ")), 80, 1, 0, 2, clear = clear), history.map(::line)))
        redraw(updates.receiveCatching())
      }
      suspend fun ReceiveChannel<List<TerminalCommand>>.historyUntil(last: String): List<String> {
        val lines = mutableListOf<String>()
        while (lines.lastOrNull() != last) lines += receive().filterIsInstance<TerminalCommand.AppendHistory>().map { it.line.text() }
        return lines
      }
      val api = AttachApiImpl(pluginScope)
      withTimeout(5000) {
        val shown = api.attach(node.deprecatedUid(), emptyFlow(), 0).produceIn(this)
        update(listOf("201", "202"), clear = false)
        shown.historyUntil("202")
        update(emptyList(), clear = true)
        while (shown.receive().none { it is TerminalCommand.UpdateScreen && it.screen.clear }) Unit
        update(listOf("after"), clear = true)
        shown.historyUntil("after")
        shown.cancel()
        val anew = api.attach(node.deprecatedUid(), emptyFlow(), 0).produceIn(this)
        assertEquals(listOf("after"), anew.historyUntil("after"))
        anew.cancel()
      }
    }
}
