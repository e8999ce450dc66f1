package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.TtyBasedArrayDataStream
import com.jediterm.terminal.TtyConnector
import com.jediterm.terminal.emulator.JediEmulator
import com.jediterm.terminal.model.JediTerminal
import fleet.api.exec.ScreenState
import fleet.common.run.api.TerminalCommand
import fleet.frontend.run.impl.terminal.Coords
import fleet.frontend.run.impl.terminal.cursorPoint
import fleet.frontend.run.impl.terminal.gridPositionToOffset
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals

class FleetTerminalDisplayTest {
  @Test
  fun `the emulator writes no line while the screen is read under the buffer's lock`() {
    val display = FleetTerminalDisplay(80, 24)
    val terminal = JediTerminal(display, display.terminalTextBuffer, display.styleState)
    val buffer = display.terminalTextBuffer
    buffer.lock() // as a resize's update (sendUpdatedStateWithLock) holds it while it reads the lines
    val emulator = thread { terminal.writeCharacters("hello") }
    while (emulator.state != Thread.State.WAITING && emulator.state != Thread.State.TERMINATED) Thread.onSpinWait()
    val seen = buffer.screenBuffer.getLineText(0)
    buffer.unlock()
    emulator.join()
    assertEquals("" to "hello", seen to buffer.screenBuffer.getLineText(0))
  }

  /** The screen states that the workspace's emulation (as TerminalStartEmulationClosure2 runs it) sends for [chunks]. */
  private fun screens(vararg chunks: String): List<ScreenState> {
    val display = FleetTerminalDisplay(80, 24)
    val terminal = JediTerminal(display, display.terminalTextBuffer, display.styleState)
    val pending = ArrayDeque(chunks.toList())
    val tty = object : TtyConnector {
      override fun read(buf: CharArray, offset: Int, length: Int): Int =
        pending.removeFirstOrNull()?.also { it.toCharArray(buf, offset) }?.length ?: -1
      override fun write(bytes: ByteArray) {}
      override val isConnected: Boolean get() = pending.isNotEmpty()
    }
    val emulator = JediEmulator(TtyBasedArrayDataStream(tty) { display.sendUpdatedState() }, terminal)
    while (emulator.hasNext()) emulator.next()
    display.close()
    return generateSequence { display.terminalUpdatesChannel.tryReceive().getOrNull()?.first }.toList()
  }

  @Test
  fun `the cursor drawn moves back with the shell's backspaces`() {
    // bash's answer to Left twice after "echo hi": two backspaces
    assertEquals(7, screens("\$ echo hi", "\b\b").last().cursorX)
  }

  @Test
  fun `a character the shell inserts in the line moves the rest of the line right`() {
    // bash's answer to Home and X typed after "echo hi": back to the start, then one blank inserted (ICH) and the X
    val line = screens("\$ echo hi", "\r\u001b[C\u001b[C", "\u001b[1@X").last().lines[0].text()
    assertEquals("\$ Xecho hi", line.trimEnd())
  }

  @Test
  fun `the caret stands after full-width characters, each two cells wide`() {
    val screen = screens("\$ 日本").last()
    assertEquals(6, screen.cursorX)
    assertEquals(4L, gridPositionToOffset(screen.lines[0].text(), screen.cursorX))
  }

  @Test
  fun `the frontend finds the cursor on the row where the shell left it`() {
    // the prompt on the third row after a command and its output
    val screen = screens("\$ echo hi", "\r\nhi\r\n\$ ").last()
    assertEquals(Coords(2, 2), TerminalCommand.UpdateScreen(screen, 0L).cursorPoint)
  }
}
