/*
 * Clears the terminal's scrollback and screen, keeping only the last non-blank screen line, then
 * puts the cursor on row 1 and pushes the new state to the display. All of this happens while the
 * text buffer is locked.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal

internal class TerminalClearTerminalClosure3x1x1x3x1(
  private val terminalDisplay: FleetTerminalDisplay,
  private val terminal: Terminal,
) : () -> Unit {

  override fun invoke(): Unit = with(terminalDisplay.terminalTextBuffer) {
    lock()
    try {
      // The alternate buffer is left untouched; this early return still runs the finally block, so
      // the lock is released.
      if (isUsingAlternateBuffer) {
        return@with
      }
      // keep only the last non-blank screen line after clearing
      val lastNotBlankLineIndex = (0 until screenBuffer.lineCount).reversed().firstOrNull {
        screenBuffer.getLineText(it).isNotBlank()
      }
      // The line is taken before clearAll, because clearing would wipe it.
      val lastNotBlankLine = lastNotBlankLineIndex?.let { screenBuffer.getLine(it) }
      clearHistory()
      clearAll()
      if (lastNotBlankLine != null) {
        addLine(lastNotBlankLine)
      }
      terminal.cursorPosition(terminal.cursorX, 1)
      terminalDisplay.sendUpdatedState(true)
    }
    finally {
      unlock()
    }
  }
}
