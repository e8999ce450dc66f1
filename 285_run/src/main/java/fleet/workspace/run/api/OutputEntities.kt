/*
 * Creates the standard, pty and Alacritty output entities tied to an EntityWithOutput, finds them
 * again from that parent, and appends text to standard output. Appended text is split into lines,
 * and each line is numbered from the entity's shared counter. Each line is then pushed into the
 * entity's history flow as an AppendHistory command. Every command flow comes from
 * createTerminalCommandsFlow, which sizes its buffer from the outputBufferLines setting and drops
 * the oldest entries when full.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.exec.ExecApiProcess
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.TerminalColor
import fleet.common.currentWorkspace
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.outputBufferLines
import fleet.common.settings.querySettingKeyOnHost
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.protocol.run.AlacrittyProcess
import fleet.util.AtomicRef
import fleet.util.incrementAndGet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Stdout and stderr go through the same path and differ only in the foreground color index passed
 * on (0 versus 1).
 */
fun StandardOutputEntity.appendStdout(message: String): Unit = appendString(message, 0)
fun StandardOutputEntity.appendStderr(message: String): Unit = appendString(message, 1)
fun StandardOutputEntity.appendLines(lines: List<Line>): Unit = lines.forEach { appendLine(it) }

private fun StandardOutputEntity.appendLine(line: Line) {
  // Each line takes the next counter value as both bounds of AppendHistory; a counter at 4 yields
  // the command (line, 5, 5).
  val nextLineNumber = commandCounter.incrementAndGet()
  // Flows built by createTerminalCommandsFlow use DROP_OLDEST, so tryEmit drops old history
  // instead of returning false; check throws IllegalStateException only for a flow that can
  // refuse.
  check(historyFlow.tryEmit(TerminalCommand.AppendHistory(line, nextLineNumber, nextLineNumber))) {
    "$this: cannot emit value to historyFlow, please check how historyFlow has been created"
  }
}

val EntityWithOutput.standardOutputEntity: StandardOutputEntity?
  get() = with(StandardOutputEntity) {
    entityOnNonUniqueAttribute(entityWithOutputAttr, this@standardOutputEntity)
  }

private fun StandardOutputEntity.appendString(message: String, fgColor: Int) {
  // lines() splits on \n, \r\n and \r; "a\nb\n" gives ["a", "b", ""], and an empty message still
  // appends one empty line.
  val lines: List<String> = message.lines()
  lines.forEachIndexed { index, s ->
    val fgTerminalColor = TerminalColor.Indexed(fgColor)
    val bgTerminalColor = TerminalColor.Indexed(15)
    appendLine(Line(listOf(LineChunk(s, fgTerminalColor, bgTerminalColor, 0)), index == lines.size - 1))
  }
}

fun ChangeScope.StandardOutputEntity(entityWithOutput: EntityWithOutput): StandardOutputEntity {
  return StandardOutputEntity.new {
    it[StandardOutputEntity.entityWithOutputAttr] = entityWithOutput
    // The counter starts at 0, so the first appended line is numbered 1.
    it[StandardOutputEntity.commandCounterAttr] = AtomicRef(0L)
    it[StandardOutputEntity.historyFlowAttr] = createTerminalCommandsFlow()
  }
}

fun ChangeScope.PtyOutputEntity(
  execApiProcess: ExecApiProcess,
  parent: EntityWithOutput,
  scope: CoroutineScope,
  initialDisplayWidth: Int? = null,
  initialDisplayHeight: Int? = null,
): PtyOutputEntity {
  // Capacity 1024: senders suspend once this many unread chunks queue up.
  val input = Channel<ByteArray>(1024)
  return new(PtyOutputEntity::class) {
    entityWithOutput = parent
    this.execApiProcess = execApiProcess
    // Replay of one with DROP_OLDEST keeps only the latest screen for new collectors.
    screenFlow = MutableSharedFlow(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    commandsFlow = createTerminalCommandsFlow()
    this.input = input
    this.initialDisplayHeight = initialDisplayHeight
    this.initialDisplayWidth = initialDisplayWidth
  }.apply {
    // on disposal stop accepting input and shut the process down
    onDispose(scope) {
      // Input is closed first so no further input is accepted, then the process is closed in a
      // saga launched on the given scope.
      input.close()
      scope.saga {
        closeExecApiProcess(execApiProcess)
      }
    }
  }
}

val EntityWithOutput.ptyOutputEntity: PtyOutputEntity?
  get() = lookupOne(PtyOutputEntity::entityWithOutput, this)

fun ChangeScope.AlacrittyOutputEntity(
  alacrittyProcess: AlacrittyProcess,
  parent: EntityWithOutput,
): AlacrittyOutputEntity {
  return new(AlacrittyOutputEntity::class) {
    entityWithOutput = parent
    process = alacrittyProcess
    screenFlow = MutableSharedFlow(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    commandsFlow = createTerminalCommandsFlow()
  }
}

val EntityWithOutput.alacrittyOutputEntity: AlacrittyOutputEntity?
  get() = lookupOne(AlacrittyOutputEntity::entityWithOutput, this)

fun <T : TerminalCommand> createTerminalCommandsFlow(): MutableSharedFlow<T> {
  val workspace = currentWorkspace()
  val workspaceHostId = workspace?.workspaceHostId
  // Without a workspace or host id the setting's default is used instead of the host value.
  val bufferSize: Int = if (workspace == null || workspaceHostId == null) {
    outputBufferLines.defaultValue
  } else {
    querySettingKeyOnHost(workspaceHostId, outputBufferLines)
  }
  return MutableSharedFlow(bufferSize, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
