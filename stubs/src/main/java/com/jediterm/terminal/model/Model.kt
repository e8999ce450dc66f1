// Stand-in for the terminal emulator's screen model: lines of styled text, a screen and its history.
package com.jediterm.terminal.model

import andel.text.isDoubleWidthCharacter
import com.jediterm.core.util.TermSize
import com.jediterm.terminal.RequestOrigin
import com.jediterm.terminal.StyleState
import com.jediterm.terminal.Terminal
import com.jediterm.terminal.TerminalDisplay
import com.jediterm.terminal.TerminalMode
import com.jediterm.terminal.TerminalOutputStream
import com.jediterm.terminal.TextStyle
import java.util.concurrent.locks.ReentrantLock

/** One line: runs of text with one style each; [isWrapped] when it continues on the next line. */
class TerminalLine {
  class TextEntry(val style: TextStyle, val text: CharSequence)

  private val chars = StringBuilder()
  private val styles = ArrayList<TextStyle>()
  var isWrapped: Boolean = false

  val length: Int get() = chars.length
  val text: String get() = chars.toString()

  val entries: List<TextEntry>
    get() {
      val result = ArrayList<TextEntry>()
      var start = 0
      for (i in 1..chars.length) {
        if (i == chars.length || styles[i] != styles[start]) {
          result += TextEntry(styles[start], chars.substring(start, i))
          start = i
        }
      }
      return result
    }

  /** Writes [text] from column [x], padding with spaces when the line is shorter. */
  fun write(x: Int, text: String, style: TextStyle) {
    while (chars.length < x) {
      chars.append(' ')
      styles += TextStyle.EMPTY
    }
    for ((i, c) in text.withIndex()) {
      val at = x + i
      if (at < chars.length) {
        chars.setCharAt(at, c)
        styles[at] = style
      }
      else {
        chars.append(c)
        styles += style
      }
    }
  }

  /** Clears columns [from, to) to blanks, dropping trailing blanks; a line cleared to its end no longer wraps. */
  fun clear(from: Int, to: Int) {
    if (to >= chars.length) isWrapped = false
    for (i in from until minOf(to, chars.length)) {
      chars.setCharAt(i, ' ')
      styles[i] = TextStyle.EMPTY
    }
    while (chars.isNotEmpty() && chars.last() == ' ' && styles.last() == TextStyle.EMPTY) {
      chars.setLength(chars.length - 1)
      styles.removeAt(styles.size - 1)
    }
  }

  /** Puts [count] blanks at column [x], the rest of the line moving right; what passes [width] drops off. */
  fun insertBlanks(x: Int, count: Int, width: Int) {
    if (x >= chars.length) return
    chars.insert(x, " ".repeat(count))
    repeat(count) { styles.add(x, TextStyle.EMPTY) }
    while (chars.length > width) deleteCharacters(width, chars.length - width)
  }

  fun deleteCharacters(x: Int, count: Int) {
    val end = minOf(chars.length, x + count)
    if (x >= end) return
    chars.delete(x, end)
    repeat(end - x) { styles.removeAt(x) }
  }

  override fun toString(): String = text
}

class LinesBuffer {
  private val lines = ArrayList<TerminalLine>()

  val lineCount: Int get() = lines.size

  /** Line [index]; an empty one past the end. */
  fun getLine(index: Int): TerminalLine = lines.getOrNull(index) ?: TerminalLine()

  fun getLineText(index: Int): String = getLine(index).text

  fun addLine(line: TerminalLine) {
    lines += line
  }

  internal fun lineForWrite(index: Int): TerminalLine {
    while (lines.size <= index) lines += TerminalLine()
    return lines[index]
  }

  internal fun removeFirst(): TerminalLine? = lines.removeFirstOrNull()

  internal fun removeAt(index: Int) {
    if (index < lines.size) lines.removeAt(index)
  }

  internal fun insertAt(index: Int, line: TerminalLine) {
    while (lines.size < index) lines += TerminalLine()
    lines.add(index, line)
  }

  fun clearAll() {
    lines.clear()
  }

  override fun toString(): String = lines.joinToString("\n")
}

/** The screen ([height] lines of [width] cells) and the lines scrolled off its top. */
class TerminalTextBuffer(width: Int, height: Int, val styleState: StyleState) {
  var width: Int = width
    private set
  var height: Int = height
    private set
  val historyBuffer: LinesBuffer = LinesBuffer()
  private val mainBuffer = LinesBuffer()
  private val alternateBuffer = LinesBuffer()
  private val lock = ReentrantLock()

  var isUsingAlternateBuffer: Boolean = false
    private set

  val screenBuffer: LinesBuffer get() = if (isUsingAlternateBuffer) alternateBuffer else mainBuffer

  fun lock() = lock.lock()
  fun unlock() = lock.unlock()

  /** Adds [line] below the lines of the screen. */
  fun addLine(line: TerminalLine) {
    screenBuffer.addLine(line)
  }

  fun clearHistory() = historyBuffer.clearAll()

  fun clearScreenBuffer() = screenBuffer.clearAll()

  fun useAlternateBuffer(enabled: Boolean) {
    if (enabled == isUsingAlternateBuffer) return
    isUsingAlternateBuffer = enabled
    alternateBuffer.clearAll()
  }

  fun resize(width: Int, height: Int) {
    this.width = width
    this.height = height
    while (screenBuffer.lineCount > height) {
      val first = screenBuffer.removeFirst() ?: break
      if (!isUsingAlternateBuffer) historyBuffer.addLine(first)
    }
  }

  fun writeString(x: Int, y: Int, text: String, style: TextStyle) = screenBuffer.lineForWrite(y).write(x, text, style)

  fun line(y: Int): TerminalLine = screenBuffer.lineForWrite(y)

  /** Moves lines [top, bottom] up by one; the top line of the whole screen goes to the history. */
  fun scrollUp(top: Int, bottom: Int) {
    val removed = screenBuffer.getLine(top)
    screenBuffer.lineForWrite(bottom)
    screenBuffer.removeAt(top)
    screenBuffer.insertAt(bottom, TerminalLine())
    if (top == 0 && !isUsingAlternateBuffer) historyBuffer.addLine(removed)
  }

  fun scrollDown(top: Int, bottom: Int) {
    screenBuffer.lineForWrite(bottom)
    screenBuffer.removeAt(bottom)
    screenBuffer.insertAt(top, TerminalLine())
  }

  /** The screen as text, one line a row. */
  fun getScreenLines(): String = (0 until height).joinToString("\n") { screenBuffer.getLineText(it) }
}

/** A terminal that writes into [textBuffer]; coordinates are 0-based inside, 1-based at [cursorX]/[cursorY]. */
class JediTerminal(private val display: TerminalDisplay, val textBuffer: TerminalTextBuffer, private val styleState: StyleState) : Terminal {
  // each move of the cursor is told to the display, whose screen state carries it
  private var x = 0
    set(value) { field = value; display.setCursor(value + 1, y + 1) }
  private var y = 0
    set(value) { field = value; display.setCursor(x + 1, value + 1) }
  private var savedX = 0
  private var savedY = 0
  private var scrollTop = 0
  private var scrollBottom = textBuffer.height - 1
  private val modes = java.util.EnumSet.of(TerminalMode.AutoWrap, TerminalMode.CursorVisible)
  private var output: TerminalOutputStream? = null
  var windowTitle: String = ""
    private set

  /** Runs [block] under the text buffer's lock, as the screen is read under it. */
  private inline fun locked(block: () -> Unit) {
    textBuffer.lock()
    try {
      block()
    }
    finally {
      textBuffer.unlock()
    }
  }

  override val cursorX: Int get() = x + 1
  override val cursorY: Int get() = y + 1

  override var style: TextStyle
    get() = styleState.current
    set(value) {
      styleState.current = value
    }

  override fun writeCharacters(string: String) = locked {
    // a full-width character takes two cells, the second holding the placeholder U+E000 (dropped from the lines sent)
    var s = buildString { string.codePoints().forEach { appendCodePoint(it); if (isDoubleWidthCharacter(it)) append('\uE000') } }
    while (s.isNotEmpty()) {
      if (x >= textBuffer.width) {
        if (!isModelEnabled(TerminalMode.AutoWrap)) x = textBuffer.width - 1
        else {
          textBuffer.line(y).isWrapped = true
          x = 0
          lineFeed()
        }
      }
      val n = minOf(s.length, textBuffer.width - x)
      textBuffer.writeString(x, y, s.substring(0, n), style)
      x += n
      s = s.substring(n)
    }
    display.setCursor(cursorX, cursorY)
  }

  private fun lineFeed() {
    if (y == scrollBottom) textBuffer.scrollUp(scrollTop, scrollBottom)
    else if (y < textBuffer.height - 1) y++
  }

  override fun newLine() = locked {
    lineFeed()
    if (isModelEnabled(TerminalMode.AutoNewLine)) x = 0
  }

  override fun carriageReturn() {
    x = 0
  }

  override fun backspace() {
    if (x > 0) x = minOf(x, textBuffer.width) - 1
  }

  override fun horizontalTab() {
    x = minOf(textBuffer.width - 1, (x / 8 + 1) * 8)
  }

  override fun cursorPosition(x: Int, y: Int) {
    this.x = (x - 1).coerceIn(0, textBuffer.width - 1)
    this.y = (y - 1).coerceIn(0, textBuffer.height - 1)
    display.setCursor(cursorX, cursorY)
  }

  override fun cursorUp(n: Int) { y = maxOf(if (y >= scrollTop) scrollTop else 0, y - n) }
  override fun cursorDown(n: Int) { y = minOf(if (y <= scrollBottom) scrollBottom else textBuffer.height - 1, y + n) }
  override fun cursorForward(n: Int) { x = minOf(textBuffer.width - 1, x + n) }
  override fun cursorBackward(n: Int) { x = maxOf(0, minOf(x, textBuffer.width) - n) }
  override fun cursorHorizontalAbsolute(col: Int) { x = (col - 1).coerceIn(0, textBuffer.width - 1) }
  override fun linePositionAbsolute(row: Int) { y = (row - 1).coerceIn(0, textBuffer.height - 1) }

  override fun saveCursor() { savedX = x; savedY = y }
  override fun restoreCursor() { x = savedX; y = savedY }

  /** 0: from the cursor to the end, 1: from the start to the cursor, 2: all, 3: the history (scrollback). */
  override fun eraseInDisplay(mode: Int) = locked {
    when (mode) {
      0 -> { eraseInLine(0); for (row in y + 1 until textBuffer.height) textBuffer.line(row).clear(0, Int.MAX_VALUE) }
      1 -> { eraseInLine(1); for (row in 0 until y) textBuffer.line(row).clear(0, Int.MAX_VALUE) }
      2 -> for (row in 0 until textBuffer.height) textBuffer.line(row).clear(0, Int.MAX_VALUE)
      3 -> textBuffer.clearHistory()
    }
  }

  override fun eraseInLine(mode: Int) = locked {
    val line = textBuffer.line(y)
    when (mode) {
      0 -> line.clear(x, Int.MAX_VALUE)
      1 -> line.clear(0, x + 1)
      2 -> line.clear(0, Int.MAX_VALUE)
    }
  }

  override fun deleteCharacters(n: Int) = locked { textBuffer.line(y).deleteCharacters(x, n) }
  override fun insertBlankCharacters(n: Int) = locked { textBuffer.line(y).insertBlanks(x, n, textBuffer.width) }
  override fun eraseCharacters(n: Int) = locked { textBuffer.line(y).clear(x, x + n) }

  override fun insertLines(n: Int) = locked { repeat(n) { if (y in scrollTop..scrollBottom) textBuffer.scrollDown(y, scrollBottom) } }
  override fun deleteLines(n: Int) = locked { repeat(n) { if (y in scrollTop..scrollBottom) textBuffer.scrollUp(y, scrollBottom) } }
  override fun scrollUp(n: Int) = locked { repeat(n) { textBuffer.scrollUp(scrollTop, scrollBottom) } }
  override fun scrollDown(n: Int) = locked { repeat(n) { textBuffer.scrollDown(scrollTop, scrollBottom) } }

  override fun setScrollingRegion(top: Int, bottom: Int) {
    scrollTop = (top - 1).coerceIn(0, textBuffer.height - 1)
    scrollBottom = (bottom - 1).coerceIn(scrollTop, textBuffer.height - 1)
    x = 0
    y = 0
  }

  override fun reverseIndex() = locked {
    if (y == scrollTop) textBuffer.scrollDown(scrollTop, scrollBottom) else if (y > 0) y--
  }

  override fun setWindowTitle(title: String) {
    windowTitle = title
    display.setWindowTitle(title)
  }

  override fun beep() = display.beep()

  override fun useAlternateBuffer(enabled: Boolean) = locked {
    textBuffer.useAlternateBuffer(enabled)
    display.useAlternateScreenBuffer(enabled)
    setModeEnabled(TerminalMode.AlternateBuffer, enabled)
  }

  override fun setMouseMode(mode: com.jediterm.terminal.emulator.mouse.MouseMode) = display.terminalMouseModeSet(mode)
  override fun setMouseFormat(format: com.jediterm.terminal.emulator.mouse.MouseFormat) = display.setMouseFormat(format)

  /** Answers the terminal sends to the process, such as the cursor position report. */
  override fun sendResponse(text: String) { output?.sendString(text, false) }

  override fun resize(newTermSize: TermSize, origin: RequestOrigin) {
    textBuffer.resize(newTermSize.columns, newTermSize.rows)
    scrollTop = 0
    scrollBottom = newTermSize.rows - 1
    x = x.coerceIn(0, newTermSize.columns - 1)
    y = y.coerceIn(0, newTermSize.rows - 1)
  }

  override fun setTerminalOutput(output: TerminalOutputStream?) {
    this.output = output
  }

  override fun disconnected() {
    display.setCursorVisible(false)
  }

  override fun isModelEnabled(mode: TerminalMode): Boolean = mode in modes

  override fun setModeEnabled(mode: TerminalMode, enabled: Boolean) {
    if (enabled) modes += mode else modes -= mode
    if (mode == TerminalMode.CursorVisible) display.setCursorVisible(enabled)
  }
}
