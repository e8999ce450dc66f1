// Stand-in for the terminal emulator's escape sequence interpreter (the common VT100/xterm subset).
package com.jediterm.terminal.emulator

import com.jediterm.terminal.Terminal
import com.jediterm.terminal.TerminalColor
import com.jediterm.terminal.TerminalDataStream
import com.jediterm.terminal.TerminalMode
import com.jediterm.terminal.TextStyle
import com.jediterm.terminal.TextStyle.Option
import com.jediterm.terminal.emulator.mouse.MouseFormat
import com.jediterm.terminal.emulator.mouse.MouseMode
import java.io.EOFException

/** Reads [dataStream] and applies each character or sequence to [terminal]; [hasNext] is false once the stream ends. */
class JediEmulator(private val dataStream: TerminalDataStream, private val terminal: Terminal) {
  private var eof = false

  fun hasNext(): Boolean = !eof

  fun next() {
    try {
      process(dataStream.getChar())
    }
    catch (e: EOFException) {
      eof = true
    }
  }

  private fun process(c: Char) {
    when (c) {
      '\u001b' -> escape()
      '\n', '\u000b', '\u000c' -> terminal.newLine()
      '\r' -> terminal.carriageReturn()
      '\b' -> terminal.backspace()
      '\t' -> terminal.horizontalTab()
      '\u0007' -> terminal.beep()
      else -> if (c >= ' ') {
        val text = StringBuilder().append(c)
        // the text read so far is written before a read that waits, so that the screen drawn then shows it
        while (!dataStream.isEmpty()) {
          val n = try { dataStream.getChar() } catch (e: EOFException) { eof = true; break }
          if (n < ' ' || n == '\u007f') {
            dataStream.pushChar(n)
            break
          }
          text.append(n)
          if (text.length >= 4096) break
        }
        terminal.writeCharacters(text.toString())
      }
    }
  }

  private fun escape() {
    when (val c = dataStream.getChar()) {
      '[' -> csi()
      ']' -> osc()
      '7' -> terminal.saveCursor()
      '8' -> terminal.restoreCursor()
      'D' -> terminal.newLine()
      'E' -> { terminal.carriageReturn(); terminal.newLine() }
      'M' -> terminal.reverseIndex()
      'c' -> { terminal.eraseInDisplay(2); terminal.cursorPosition(1, 1); terminal.style = TextStyle.EMPTY }
      '=' -> terminal.setModeEnabled(TerminalMode.Keypad, true)
      '>' -> terminal.setModeEnabled(TerminalMode.Keypad, false)
      '(', ')', '*', '+' -> dataStream.getChar()
      else -> if (c < ' ') process(c)
    }
  }

  /** Operating system command: only the window title is kept. */
  private fun osc() {
    val body = StringBuilder()
    while (true) {
      val c = dataStream.getChar()
      if (c == '\u0007') break
      if (c == '\u001b') {
        dataStream.getChar()
        break
      }
      body.append(c)
    }
    val s = body.toString()
    val semi = s.indexOf(';')
    if (semi > 0 && s.substring(0, semi) in setOf("0", "2")) terminal.setWindowTitle(s.substring(semi + 1))
  }

  private fun csi() {
    var private = false
    val params = StringBuilder()
    var c = dataStream.getChar()
    if (c == '?' || c == '>' || c == '=') {
      private = c == '?'
      c = dataStream.getChar()
    }
    while (c in '0'..'9' || c == ';' || c == ':') {
      params.append(c)
      c = dataStream.getChar()
    }
    while (c in ' '..'/') c = dataStream.getChar()
    val args = if (params.isEmpty()) emptyList() else params.split(';').map { it.toIntOrNull() ?: 0 }
    fun arg(i: Int, default: Int): Int = args.getOrNull(i)?.takeIf { it != 0 } ?: default
    when (c) {
      'A' -> terminal.cursorUp(arg(0, 1))
      'B' -> terminal.cursorDown(arg(0, 1))
      'C' -> terminal.cursorForward(arg(0, 1))
      'D' -> terminal.cursorBackward(arg(0, 1))
      'E' -> { terminal.cursorDown(arg(0, 1)); terminal.carriageReturn() }
      'F' -> { terminal.cursorUp(arg(0, 1)); terminal.carriageReturn() }
      'G', '`' -> terminal.cursorHorizontalAbsolute(arg(0, 1))
      'd' -> terminal.linePositionAbsolute(arg(0, 1))
      'H', 'f' -> terminal.cursorPosition(arg(1, 1), arg(0, 1))
      'J' -> terminal.eraseInDisplay(args.getOrElse(0) { 0 })
      'K' -> terminal.eraseInLine(args.getOrElse(0) { 0 })
      'L' -> terminal.insertLines(arg(0, 1))
      'M' -> terminal.deleteLines(arg(0, 1))
      '@' -> terminal.insertBlankCharacters(arg(0, 1))
      'P' -> terminal.deleteCharacters(arg(0, 1))
      'X' -> terminal.eraseCharacters(arg(0, 1))
      'S' -> terminal.scrollUp(arg(0, 1))
      'T' -> terminal.scrollDown(arg(0, 1))
      'r' -> terminal.setScrollingRegion(arg(0, 1), arg(1, Int.MAX_VALUE))
      's' -> terminal.saveCursor()
      'u' -> terminal.restoreCursor()
      'm' -> sgr(args)
      'n' -> if (args.getOrElse(0) { 0 } == 6) terminal.sendResponse("\u001b[${terminal.cursorY};${terminal.cursorX}R")
      'h', 'l' -> setModes(private, args, c == 'h')
      else -> {}
    }
  }

  private fun setModes(private: Boolean, args: List<Int>, on: Boolean) {
    for (a in args) {
      if (!private) {
        when (a) {
          4 -> terminal.setModeEnabled(TerminalMode.InsertMode, on)
          20 -> terminal.setModeEnabled(TerminalMode.AutoNewLine, on)
        }
        continue
      }
      when (a) {
        1 -> terminal.setModeEnabled(TerminalMode.CursorKey, on)
        7 -> terminal.setModeEnabled(TerminalMode.AutoWrap, on)
        25 -> terminal.setModeEnabled(TerminalMode.CursorVisible, on)
        47, 1047 -> terminal.useAlternateBuffer(on)
        1049 -> {
          if (on) terminal.saveCursor()
          terminal.useAlternateBuffer(on)
          if (!on) terminal.restoreCursor()
        }
        1000 -> terminal.setMouseMode(if (on) MouseMode.MOUSE_REPORTING_NORMAL else MouseMode.MOUSE_REPORTING_NONE)
        1001 -> terminal.setMouseMode(if (on) MouseMode.MOUSE_REPORTING_HILITE else MouseMode.MOUSE_REPORTING_NONE)
        1002 -> terminal.setMouseMode(if (on) MouseMode.MOUSE_REPORTING_BUTTON_MOTION else MouseMode.MOUSE_REPORTING_NONE)
        1003 -> terminal.setMouseMode(if (on) MouseMode.MOUSE_REPORTING_ALL_MOTION else MouseMode.MOUSE_REPORTING_NONE)
        1004 -> terminal.setMouseMode(if (on) MouseMode.MOUSE_REPORTING_FOCUS else MouseMode.MOUSE_REPORTING_NONE)
        1005 -> terminal.setMouseFormat(if (on) MouseFormat.MOUSE_FORMAT_XTERM_EXT else MouseFormat.MOUSE_FORMAT_XTERM)
        1006 -> terminal.setMouseFormat(if (on) MouseFormat.MOUSE_FORMAT_SGR else MouseFormat.MOUSE_FORMAT_XTERM)
        1015 -> terminal.setMouseFormat(if (on) MouseFormat.MOUSE_FORMAT_URXVT else MouseFormat.MOUSE_FORMAT_XTERM)
        2004 -> terminal.setModeEnabled(TerminalMode.BracketedPasteMode, on)
      }
    }
  }

  /** Select graphic rendition: styles and colors. */
  private fun sgr(args: List<Int>) {
    var s = terminal.style
    if (args.isEmpty()) {
      terminal.style = TextStyle.EMPTY
      return
    }
    var i = 0
    while (i < args.size) {
      when (val a = args[i]) {
        0 -> s = TextStyle.EMPTY
        1 -> s = s.withOption(Option.BOLD, true)
        2 -> s = s.withOption(Option.DIM, true)
        3 -> s = s.withOption(Option.ITALIC, true)
        4 -> s = s.withOption(Option.UNDERLINED, true)
        5 -> s = s.withOption(Option.SLOW_BLINK, true)
        6 -> s = s.withOption(Option.RAPID_BLINK, true)
        7 -> s = s.withOption(Option.INVERSE, true)
        8 -> s = s.withOption(Option.HIDDEN, true)
        22 -> s = s.withOption(Option.BOLD, false).withOption(Option.DIM, false)
        23 -> s = s.withOption(Option.ITALIC, false)
        24 -> s = s.withOption(Option.UNDERLINED, false)
        25 -> s = s.withOption(Option.SLOW_BLINK, false).withOption(Option.RAPID_BLINK, false)
        27 -> s = s.withOption(Option.INVERSE, false)
        28 -> s = s.withOption(Option.HIDDEN, false)
        in 30..37 -> s = s.with(foreground = TerminalColor.index(a - 30))
        39 -> s = s.with(foreground = null)
        in 40..47 -> s = s.with(background = TerminalColor.index(a - 40))
        49 -> s = s.with(background = null)
        in 90..97 -> s = s.with(foreground = TerminalColor.index(a - 90 + 8))
        in 100..107 -> s = s.with(background = TerminalColor.index(a - 100 + 8))
        38, 48 -> {
          val color = when (args.getOrNull(i + 1)) {
            5 -> TerminalColor.index(args.getOrElse(i + 2) { 0 }).also { i += 2 }
            2 -> TerminalColor.rgb(args.getOrElse(i + 2) { 0 }, args.getOrElse(i + 3) { 0 }, args.getOrElse(i + 4) { 0 }).also { i += 4 }
            else -> null
          }
          if (color != null) s = if (a == 38) s.with(foreground = color) else s.with(background = color)
        }
      }
      i++
    }
    terminal.style = s
  }
}
