package com.jediterm.terminal

import com.jediterm.core.util.TermSize
import com.jediterm.terminal.emulator.JediEmulator
import com.jediterm.terminal.model.JediTerminal
import com.jediterm.terminal.model.TerminalTextBuffer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class JediEmulatorTest {
  private class Tty(text: String) : TtyConnector {
    private var rest = text
    override fun read(buf: CharArray, offset: Int, length: Int): Int {
      if (rest.isEmpty()) return -1
      val n = minOf(length, rest.length)
      rest.toCharArray(buf, offset, 0, n)
      rest = rest.substring(n)
      return n
    }
    override fun write(bytes: ByteArray) {}
    override val isConnected: Boolean get() = rest.isNotEmpty()
  }

  private fun run(output: String, width: Int = 10, height: Int = 3): JediTerminal {
    val style = StyleState()
    val terminal = JediTerminal(object : TerminalDisplay {}, TerminalTextBuffer(width, height, style), style)
    val emulator = JediEmulator(TtyBasedArrayDataStream(Tty(output)), terminal)
    while (emulator.hasNext()) emulator.next()
    return terminal
  }

  @Test
  fun `text, line breaks and cursor moves land on the screen`() {
    val t = run("hello\r\nworld\u001b[1;3HX")
    assertEquals("heXlo\nworld\n", t.textBuffer.getScreenLines())
    assertEquals(4, t.cursorX)
    assertEquals(1, t.cursorY)
  }

  @Test
  fun `lines scrolled off the top go to history and long lines wrap`() {
    val t = run("1\r\n2\r\n3\r\n4\r\nabcdefghijkl", width = 10, height = 3)
    assertEquals("1\n2\n3", (0 until t.textBuffer.historyBuffer.lineCount).joinToString("\n") { t.textBuffer.historyBuffer.getLineText(it) })
    assertEquals("4\nabcdefghij\nkl", t.textBuffer.getScreenLines())
    assertTrue(t.textBuffer.screenBuffer.getLine(1).isWrapped)
  }

  @Test
  fun `erase, colors and modes`() {
    val t = run("abc\u001b[2K\u001b[1;31mR\u001b[0m\u001b[?1h\u001b]0;title\u0007")
    val entry = t.textBuffer.screenBuffer.getLine(0).entries.first { it.text.trim() == "R" }
    assertTrue(entry.style.hasOption(TextStyle.Option.BOLD))
    assertEquals(1, entry.style.foreground!!.colorIndex)
    assertTrue(t.isModelEnabled(TerminalMode.CursorKey))
    assertEquals("title", t.windowTitle)
  }

  @Test
  fun `resize keeps the cursor inside`() {
    val t = run("\u001b[3;10H")
    t.resize(TermSize(5, 2), RequestOrigin.User)
    assertEquals(5, t.cursorX)
    assertEquals(2, t.cursorY)
  }
}
