package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.model.JediTerminal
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
}
