/*
 * Builds the terminal output entities linked to an entity with output, each created inside a
 * change scope. Alacritty and pty entities get a screen flow that replays only its latest value
 * and a commands flow. The standard output entity gets a counter and a history flow. Plain text
 * written to standard output is split into lines, and each line is numbered from the counter and
 * emitted to the history flow. Disposing a pty entity closes its input channel and starts a saga
 * for its process.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.exec.ExecApiProcess
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.TerminalColor
import fleet.common.currentWorkspace
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.outputBufferLines
import fleet.common.settings.querySettingKeyOnHost
import fleet.kernel.saga
import fleet.kernel.plugins.onDispose
import fleet.protocol.run.AlacrittyProcess
import fleet.util.AtomicRef
import fleet.util.incrementAndGet
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

//region Terminal screen entities

fun <T : TerminalCommand> createTerminalCommandsFlow(): MutableSharedFlow<T> {
  // When there is no current workspace host, the setting's default value sets the replay size.
  val outputBufferLinesCount = currentWorkspace()?.workspaceHostId?.let {
    querySettingKeyOnHost(it, outputBufferLines)
  }?.toInt() ?: outputBufferLines.defaultValue.toInt()
  // Overflow drops the oldest item, so tryEmit on this flow does not need to suspend and succeeds
  // even when the buffer is full.
  return MutableSharedFlow(
    replay = outputBufferLinesCount,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )
}

/**
 * Entities of other output kinds that share this parent, such as pty entities, are filtered out
 * before the single-result check.
 */
internal val EntityWithOutput.alacrittyOutputEntity: AlacrittyOutputEntity?
  get() = entities(TerminalOutputEntity.entityWithOutputAttr, this).filterIsInstance<AlacrittyOutputEntity>().singleOrNullOrThrow()

fun ChangeScope.AlacrittyOutputEntity(alacrittyProcess: AlacrittyProcess, parent: EntityWithOutput): AlacrittyOutputEntity =
  AlacrittyOutputEntity.new {
    it[TerminalOutputEntity.entityWithOutputAttr] = parent
    it[AlacrittyOutputEntity.processAttr] = alacrittyProcess
    // Late subscribers see only the most recent screen.
    it[TerminalOutputEntity.screenFlowAttr] = MutableSharedFlow(
      replay = 1,
      onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    it[TerminalOutputEntity.commandsFlowAttr] = createTerminalCommandsFlow()
  }

val EntityWithOutput.standardOutputEntity: StandardOutputEntity?
  get() = entityOnNonUniqueAttribute(StandardOutputEntity.entityWithOutputAttr, this) as StandardOutputEntity?

fun ChangeScope.StandardOutputEntity(entityWithOutput: EntityWithOutput): StandardOutputEntity =
  StandardOutputEntity.new {
    it[StandardOutputEntity.entityWithOutputAttr] = entityWithOutput
    // The counter starts at 0, so the first appended line is numbered 1.
    it[StandardOutputEntity.commandCounterAttr] = AtomicRef(0L)
    it[StandardOutputEntity.historyFlowAttr] = createTerminalCommandsFlow()
  }

/**
 * Colour index 0 is used for stdout and 1 for stderr, as the foreground of every chunk, and both
 * use background index 15.
 */
fun StandardOutputEntity.appendStdout(message: String): Unit = appendString(message, 0)
fun StandardOutputEntity.appendStderr(message: String): Unit = appendString(message, 1)

fun StandardOutputEntity.appendLines(lines: List<Line>): Unit =
  lines.forEach { l ->
    appendLine(l)
  }

private fun StandardOutputEntity.appendLine(line: Line) {
  // The same counter value is passed as both number arguments of AppendHistory.
  val nextLineNumber = this.commandCounter.incrementAndGet()
  check(this.historyFlow.tryEmit(TerminalCommand.AppendHistory(line, nextLineNumber, nextLineNumber))) {
    "$this: cannot emit value to historyFlow, please check how historyFlow has been created"
  }
}

private fun StandardOutputEntity.appendString(message: String, fgColor: Int) {
  // Example: "a\nb" splits into "a" and "b", and only "b" gets true as the Line's second argument
  // because it is the last line.
  val lines = message.lines()
  for ((index, lineText) in lines.withIndex()) {
    val line = Line(listOf(
      LineChunk(
        text = lineText,
        fgColor = TerminalColor.Indexed(fgColor),
        bgColor = TerminalColor.Indexed(15),
        options = 0
      )
    ), index == lines.size - 1)
    appendLine(line)
  }
}

//endregion

val EntityWithOutput.ptyOutputEntity: PtyOutputEntity?
  get() = entities(TerminalOutputEntity.entityWithOutputAttr, this).filterIsInstance<PtyOutputEntity>().singleOrNullOrThrow()


fun ChangeScope.PtyOutputEntity(execApiProcess: ExecApiProcess, parent: EntityWithOutput, scope: CoroutineScope, initialDisplayWidth: Int? = null, initialDisplayHeight: Int? = null): PtyOutputEntity {
  // Holds up to 1024 byte arrays and is closed when the entity is disposed.
  val input = Channel<ByteArray>(capacity = 1024)
  return PtyOutputEntity.new {
    it[TerminalOutputEntity.entityWithOutputAttr] = parent
    it[TerminalOutputEntity.screenFlowAttr] = MutableSharedFlow(
      replay = 1,
      onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    it[TerminalOutputEntity.commandsFlowAttr] = createTerminalCommandsFlow()
    it[PtyOutputEntity.execApiProcessAttr] = execApiProcess
    it[PtyOutputEntity.inputAttr] = input
    it[PtyOutputEntity.initialDisplayHeightAttr] = initialDisplayHeight
    it[PtyOutputEntity.initialDisplayWidthAttr] = initialDisplayWidth
  }.also {
    // The input channel is closed first, and then the saga for the process is launched in the
    // given scope.
    it.onDispose(scope) {
      input.close()
      saga(scope, body = OutputEntitiesPtyOutputEntityClosure2x1x1(execApiProcess))
    }
  }
}
