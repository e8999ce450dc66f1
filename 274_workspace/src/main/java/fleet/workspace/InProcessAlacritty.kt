package fleet.workspace

import com.jediterm.core.util.TermSize
import com.jediterm.terminal.RequestOrigin
import com.jediterm.terminal.TerminalMode
import com.jediterm.terminal.TtyBasedArrayDataStream
import com.jediterm.terminal.emulator.JediEmulator
import com.jediterm.terminal.model.JediTerminal
import fleet.api.IOError
import fleet.api.LocalExecApi
import fleet.api.ProcessCommand
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.CursorShape
import fleet.api.exec.ExecApiProcess
import fleet.api.exec.KeypadMode
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.protocol.run.AlacrittyApi
import fleet.protocol.run.AlacrittyCommand
import fleet.protocol.run.AlacrittyControl
import fleet.protocol.run.Hacks
import fleet.protocol.run.TerminalDimensions
import fleet.protocol.run.TerminalUpdateWrapper
import fleet.rpc.core.Blob
import fleet.workspace.run.impl.terminal.FleetConnector
import fleet.workspace.run.impl.terminal.FleetTerminalDisplay
import fleet.workspace.run.impl.terminal.resizePty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.io.ByteArrayOutputStream

/**
 * The daemon's terminal service in its plainest form: the program runs in a pseudo-terminal of its own that util-linux's
 * `script` makes, its output goes through the terminal emulator of the workspace's terminals ([JediEmulator] on a
 * [FleetTerminalDisplay]), and each screen it draws is sent as the binary terminal update that
 * [fleet.protocol.run.TerminalUpdateBinaryDecoder] reads.
 */
internal class InProcessAlacrittyApi(private val scope: CoroutineScope) : AlacrittyApi {
  override suspend fun execAlacritty(
    command: AlacrittyCommand,
    dimensions: TerminalDimensions,
    cursorShape: CursorShape,
    terminalUpdates: SendChannel<TerminalUpdateWrapper>,
    control: ReceiveChannel<AlacrittyControl>,
    hacks: Hacks,
  ): RpcResult<SpawnedProcess, IOError> {
    val stdin = Channel<Blob>(Channel.UNLIMITED)
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    val stderr = Channel<Blob>(Channel.UNLIMITED)
    val processControl = Channel<ProcessCommand>(Channel.UNLIMITED)
    val commandLine = (listOf(command.program) + command.arguments).joinToString(" ") { shellQuoted(it) }
    // the program starts with the default handling of every signal, as in any terminal, not with the daemon's own (run
    // in the background, it ignores SIGINT, and Ctrl+C would interrupt nothing)
    val spawned = LocalExecApi(scope).exec(
      "script", listOf("-qfec", "stty cols ${dimensions.columns} rows ${dimensions.rows} 2>/dev/null; exec env --default-signal $commandLine", "/dev/null"),
      command.workingDirectory?.joinToString(), command.environment, stdin, processControl, stdout, stderr, null)
    if (spawned !is RpcResult.Success) {
      terminalUpdates.close()
      return spawned
    }
    val process = ExecApiProcess(spawned.value.pid, stdin, stdout, stderr, processControl, spawned.value.exitCode, true)
    val connector = FleetConnector(process)
    val display = FleetTerminalDisplay(dimensions.columns, dimensions.rows)
    val terminal = JediTerminal(display, display.terminalTextBuffer, display.styleState)
    display.arrowKeysModeProvider = { if (terminal.isModelEnabled(TerminalMode.CursorKey)) ArrowKeysMode.APPLICATION else ArrowKeysMode.CURSOR }
    display.keypadModeProvider = { if (terminal.isModelEnabled(TerminalMode.Keypad)) KeypadMode.APPLICATION else KeypadMode.NUMERIC }
    terminal.setTerminalOutput(connector)
    val emulator = JediEmulator(TtyBasedArrayDataStream(connector) { display.sendUpdatedState() }, terminal)
    scope.launch {
      try {
        runInterruptible(Dispatchers.IO) {
          while (emulator.hasNext()) emulator.next()
        }
      }
      finally {
        display.sendUpdatedStateWithLock()
        display.close()
      }
    }
    scope.launch {
      try {
        for ((state, history) in display.terminalUpdatesChannel) {
          terminalUpdates.send(TerminalUpdateWrapper(Blob(encodeStateUpdate(state.copy(cursorShape = cursorShape), history))))
        }
      }
      finally {
        terminalUpdates.close()
      }
    }
    scope.launch {
      for (message in control) {
        when (message) {
          is AlacrittyControl.Input -> stdin.send(message.content)
          is AlacrittyControl.Resize -> {
            display.terminalTextBuffer.lock()
            try {
              terminal.resize(TermSize(message.columns, message.rows), RequestOrigin.User)
            }
            finally {
              display.terminalTextBuffer.unlock()
            }
            runInterruptible(Dispatchers.IO) { resizePty(spawned.value.pid, message.columns, message.rows) }
            display.sendUpdatedStateWithLock()
          }
          AlacrittyControl.ClearScreen -> {
            // as the workspace's own terminals clear (TerminalClearTerminalClosure3x1): the last line that is not blank
            // (the prompt) stays on the first row with the cursor, the rest goes with the history
            val textBuffer = display.terminalTextBuffer
            textBuffer.lock()
            try {
              if (!textBuffer.isUsingAlternateBuffer) {
                val screen = textBuffer.screenBuffer
                val line = (screen.lineCount - 1 downTo 0).firstOrNull { screen.getLineText(it).isNotBlank() }?.let { screen.getLine(it) }
                textBuffer.clearHistory()
                textBuffer.clearScreenBuffer()
                if (line != null) textBuffer.addLine(line)
                terminal.cursorPosition(terminal.cursorX, 1)
                display.sendUpdatedState(true)
              }
            }
            finally {
              textBuffer.unlock()
            }
          }
          AlacrittyControl.Shutdown -> processControl.send(ProcessCommand.Terminate)
          AlacrittyControl.Kill -> processControl.send(ProcessCommand.Kill)
        }
      }
    }
    return spawned
  }

}

private fun shellQuoted(word: String): String = "'" + word.replace("'", "'\\''") + "'"

// The binary form of a terminal update, field by field in the order that TerminalUpdateBinaryDecoder reads them.
internal fun encodeStateUpdate(state: ScreenState, history: List<Line>): ByteArray {
  val out = ByteArrayOutputStream()
  out.write(0)
  val attrs = (if (state.originMode) 1 else 0) or
    (if (state.reverseMode) 1 shl 1 else 0) or
    (if (state.bracketedPasteMode) 1 shl 2 else 0) or
    (if (state.focusMode) 1 shl 3 else 0) or
    (((state.cursorShape ?: CursorShape.BLOCK).ordinal and 0x7) shl 4) or
    (state.keypadMode.ordinal shl 7) or
    (state.arrowKeysMode.ordinal shl 8) or
    ((state.mouseMode.mouseMode.ordinal and 0x7) shl 9) or
    ((state.mouseMode.mouseFormat.ordinal and 0x3) shl 12) or
    (if (state.clear) 1 shl 14 else 0)
  out.u16(attrs)
  out.varint(state.width.toLong())
  out.varint(state.height.toLong())
  out.varint(state.cursorY.toLong())
  out.varint(state.cursorX.toLong())
  out.varint(state.windowTitleStackSize.toLong())
  out.lines(state.lines)
  out.lines(history)
  return out.toByteArray()
}

private fun ByteArrayOutputStream.u16(value: Int) {
  write(value and 0xFF)
  write((value shr 8) and 0xFF)
}

private fun ByteArrayOutputStream.varint(value: Long) {
  var v = value
  while (true) {
    if (v and 0x7FL.inv() == 0L) {
      write(v.toInt())
      return
    }
    write(((v and 0x7F) or 0x80).toInt())
    v = v ushr 7
  }
}

private fun ByteArrayOutputStream.string(text: String) {
  val bytes = text.toByteArray(Charsets.UTF_8)
  varint(bytes.size.toLong())
  write(bytes)
}

private fun ByteArrayOutputStream.lines(lines: List<Line>) {
  varint(lines.size.toLong())
  for (line in lines) {
    write(if (line.isWrapped) 1 else 0)
    varint(line.chunks.size.toLong())
    line.chunks.forEach { chunk(it) }
    varint(line.markers.size.toLong())
    line.markers.forEach { u16((it.marker.ordinal shl 14) or (it.column and 0x3FFF)) }
  }
}

private fun ByteArrayOutputStream.chunk(chunk: LineChunk) {
  val fgRgb = chunk.fgColor is TerminalColor.RGB
  val bgRgb = chunk.bgColor is TerminalColor.RGB
  u16((if (fgRgb) 1 shl 15 else 0) or (if (bgRgb) 1 shl 14 else 0) or (chunk.length and 0x3FFF))
  color(chunk.fgColor)
  color(chunk.bgColor)
  string(chunk.text)
}

private fun ByteArrayOutputStream.color(color: TerminalColor) {
  when (color) {
    is TerminalColor.Indexed -> write(color.index and 0xFF)
    is TerminalColor.RGB -> {
      write(color.r and 0xFF)
      write(color.g and 0xFF)
      write(color.b and 0xFF)
    }
  }
}
