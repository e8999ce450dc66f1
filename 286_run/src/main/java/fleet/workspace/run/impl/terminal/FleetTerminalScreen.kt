package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.StyleState
import com.jediterm.terminal.TerminalDisplay
import com.jediterm.terminal.emulator.mouse.MouseFormat
import com.jediterm.terminal.emulator.mouse.MouseMode
import com.jediterm.terminal.model.LinesBuffer
import com.jediterm.terminal.model.TerminalTextBuffer
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.api.exec.Line
import fleet.api.exec.MouseModeInfo
import fleet.api.exec.ScreenState
import kotlinx.coroutines.channels.Channel

/**
 * The screen the emulator draws on. Each update sends the screen state together with the history
 * lines added since the last update; an update that changes nothing is skipped unless forced.
 */
internal class FleetTerminalDisplay(width: Int, height: Int) : TerminalDisplay {
  val styleState: StyleState = StyleState()
  val terminalTextBuffer: TerminalTextBuffer = TerminalTextBuffer(width, height, styleState)

  /** Screen states with the history lines that scrolled out before them; closed by [close]. */
  val terminalUpdatesChannel: Channel<Pair<ScreenState, List<Line>>> = Channel(Channel.UNLIMITED)

  var arrowKeysModeProvider: () -> ArrowKeysMode = { ArrowKeysMode.CURSOR }
  var keypadModeProvider: () -> KeypadMode = { KeypadMode.NUMERIC }

  @Volatile
  var title: String = ""
    private set

  private var cursorX = 0
  private var cursorY = 0
  private var cursorVisible = true
  private var alternateBuffer = false
  private var beepCount = 0
  private var mouseMode = MouseModeInfo.default
  private var sentHistoryLines = 0
  private var historyCleared = false
  private var lastSent: ScreenState? = null

  override fun setCursor(x: Int, y: Int) {
    // The emulator counts from 1; the screen state's column counts from 0 and its row from 1, as its reader takes them
    // (the frontend's UpdateScreen.cursorPoint).
    cursorX = (x - 1).coerceAtLeast(0)
    cursorY = y
  }

  override fun setCursorVisible(visible: Boolean) {
    cursorVisible = visible
  }

  override fun beep() {
    beepCount++
  }

  override fun setWindowTitle(title: String) {
    this.title = title
  }

  override fun terminalMouseModeSet(mode: MouseMode) {
    mouseMode = mouseMode.copy(mouseMode = mode.toFleetMouseMode())
  }

  override fun setMouseFormat(format: MouseFormat) {
    mouseMode = mouseMode.copy(mouseFormat = format.toFleetMouseFormat())
  }

  override fun useAlternateScreenBuffer(enabled: Boolean) {
    alternateBuffer = enabled
  }

  fun sendUpdatedStateWithLock() {
    terminalTextBuffer.lock()
    try {
      sendUpdatedState()
    }
    finally {
      terminalTextBuffer.unlock()
    }
  }

  fun sendUpdatedState(force: Boolean = false) {
    terminalTextBuffer.lock()
    try {
      val history = terminalTextBuffer.historyBuffer
      // A cleared history starts the count again; a forced update is a Clear's (TerminalClearTerminalClosure3x1, the
      // daemon's ClearScreen), marked cleared even when no history had come since the last. The updates after it stay
      // marked until history lines are sent again: the workspace's screen flow keeps only the latest screen for a reader
      // that lags behind, so the first one marked may never reach the view.
      val cleared = force || history.lineCount < sentHistoryLines || historyCleared
      if (cleared) sentHistoryLines = 0
      val newLines = history.linesFrom(sentHistoryLines)
      sentHistoryLines = history.lineCount
      historyCleared = cleared && sentHistoryLines == 0
      val state = ScreenState(
        lines = terminalTextBuffer.screenBuffer.toFleetModel(),
        width = terminalTextBuffer.width,
        height = terminalTextBuffer.height,
        cursorY = cursorY,
        cursorX = cursorX,
        mouseMode = mouseMode,
        arrowKeysMode = arrowKeysModeProvider(),
        keypadMode = keypadModeProvider(),
        alternateBuffer = alternateBuffer,
        isCursorVisible = cursorVisible,
        beepCount = beepCount,
        clear = cleared,
      )
      if (force || newLines.isNotEmpty() || state != lastSent) {
        lastSent = state
        terminalUpdatesChannel.trySend(state to newLines)
      }
    }
    finally {
      terminalTextBuffer.unlock()
    }
  }

  fun close() {
    terminalUpdatesChannel.close()
  }
}

// Only the lines from [start] on are converted.
private fun LinesBuffer.linesFrom(start: Int): List<Line> =
  if (start >= lineCount) emptyList()
  else LinesBuffer().also { lines -> for (i in start until lineCount) lines.addLine(getLine(i)) }.toFleetModel()
