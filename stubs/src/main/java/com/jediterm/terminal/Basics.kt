// Stand-in for the terminal emulator's colors, styles, modes and process connection.
package com.jediterm.terminal

import com.jediterm.core.util.TermSize
import com.jediterm.terminal.emulator.mouse.MouseFormat
import com.jediterm.terminal.emulator.mouse.MouseMode
import java.util.EnumSet

/** A palette index (0–255) or an RGB color. */
class TerminalColor private constructor(val colorIndex: Int, private val rgb: Int?) {
  val isIndexed: Boolean get() = rgb == null

  /** The RGB value; palette colors map through the xterm 256-color palette. */
  fun toColor(): java.awt.Color = java.awt.Color(rgb ?: paletteRgb(colorIndex))

  override fun equals(other: Any?): Boolean = other is TerminalColor && other.colorIndex == colorIndex && other.rgb == rgb
  override fun hashCode(): Int = colorIndex * 31 + (rgb ?: -1)

  companion object {
    fun index(index: Int): TerminalColor = TerminalColor(index, null)
    fun rgb(r: Int, g: Int, b: Int): TerminalColor = TerminalColor(-1, (r shl 16) or (g shl 8) or b)

    private val base16 = intArrayOf(
      0x000000, 0xcd0000, 0x00cd00, 0xcdcd00, 0x0000ee, 0xcd00cd, 0x00cdcd, 0xe5e5e5,
      0x7f7f7f, 0xff0000, 0x00ff00, 0xffff00, 0x5c5cff, 0xff00ff, 0x00ffff, 0xffffff,
    )

    private fun paletteRgb(i: Int): Int = when (i) {
      in 0..15 -> base16[i]
      in 16..231 -> {
        val n = i - 16
        val steps = intArrayOf(0, 95, 135, 175, 215, 255)
        (steps[n / 36] shl 16) or (steps[n / 6 % 6] shl 8) or steps[n % 6]
      }
      in 232..255 -> (8 + (i - 232) * 10).let { (it shl 16) or (it shl 8) or it }
      else -> 0
    }
  }
}

class TextStyle(val foreground: TerminalColor? = null, val background: TerminalColor? = null, options: Set<Option> = emptySet()) {
  enum class Option { BOLD, ITALIC, SLOW_BLINK, RAPID_BLINK, DIM, INVERSE, UNDERLINED, HIDDEN }

  private val options: EnumSet<Option> = if (options.isEmpty()) EnumSet.noneOf(Option::class.java) else EnumSet.copyOf(options)

  fun hasOption(option: Option): Boolean = option in options

  fun with(foreground: TerminalColor? = this.foreground, background: TerminalColor? = this.background, options: Set<Option> = this.options): TextStyle =
    TextStyle(foreground, background, options)

  fun withOption(option: Option, on: Boolean): TextStyle = TextStyle(foreground, background, if (on) options + option else options - option)

  override fun equals(other: Any?): Boolean = other is TextStyle && other.foreground == foreground && other.background == background && other.options == options
  override fun hashCode(): Int = listOf(foreground, background, options).hashCode()

  companion object {
    val EMPTY: TextStyle = TextStyle()
  }
}

/** The style new text gets. */
class StyleState {
  var current: TextStyle = TextStyle.EMPTY
}

enum class TerminalMode { CursorKey, Keypad, AutoWrap, InsertMode, CursorVisible, AlternateBuffer, BracketedPasteMode, AutoNewLine }

enum class RequestOrigin { User, Remote }

/** Where the terminal writes answers and input. */
interface TerminalOutputStream {
  fun sendBytes(response: ByteArray, userInput: Boolean)
  fun sendString(string: String, userInput: Boolean) = sendBytes(string.toByteArray(), userInput)
}

/** The process behind the terminal. */
interface TtyConnector {
  /** Reads into [buf]; -1 at the end. Blocks until something arrives. */
  fun read(buf: CharArray, offset: Int, length: Int): Int
  fun write(bytes: ByteArray)
  fun write(string: String) = write(string.toByteArray())
  val isConnected: Boolean
  fun resize(termSize: TermSize) {}
  fun close() {}
}

/** The screen the terminal draws on; every call has a do-nothing default. */
interface TerminalDisplay {
  fun setCursor(x: Int, y: Int) {}
  fun setCursorVisible(visible: Boolean) {}
  fun beep() {}
  fun setWindowTitle(title: String) {}
  fun terminalMouseModeSet(mode: MouseMode) {}
  fun setMouseFormat(format: MouseFormat) {}
  fun useAlternateScreenBuffer(enabled: Boolean) {}
}

interface Terminal {
  val cursorX: Int
  val cursorY: Int
  fun writeCharacters(string: String)
  fun newLine()
  fun carriageReturn()
  fun backspace()
  fun horizontalTab()
  fun cursorPosition(x: Int, y: Int)
  fun resize(newTermSize: TermSize, origin: RequestOrigin)
  fun setTerminalOutput(output: TerminalOutputStream?)
  fun disconnected()
  fun isModelEnabled(mode: TerminalMode): Boolean
  fun setModeEnabled(mode: TerminalMode, enabled: Boolean)

  /** The style given to the characters written next. */
  var style: TextStyle
  fun cursorUp(n: Int)
  fun cursorDown(n: Int)
  fun cursorForward(n: Int)
  fun cursorBackward(n: Int)
  fun cursorHorizontalAbsolute(col: Int)
  fun linePositionAbsolute(row: Int)
  fun saveCursor()
  fun restoreCursor()
  fun eraseInDisplay(mode: Int)
  fun eraseInLine(mode: Int)
  fun deleteCharacters(n: Int)
  /** Blanks at the cursor, the rest of its line moving right (ICH). */
  fun insertBlankCharacters(n: Int)
  fun eraseCharacters(n: Int)
  fun insertLines(n: Int)
  fun deleteLines(n: Int)
  fun scrollUp(n: Int)
  fun scrollDown(n: Int)
  /** Rows [top]..[bottom], counted from 1; a bottom past the screen stops at its last row. */
  fun setScrollingRegion(top: Int, bottom: Int)
  fun reverseIndex()
  fun setWindowTitle(title: String)
  fun beep()
  fun useAlternateBuffer(enabled: Boolean)
  fun setMouseMode(mode: MouseMode)
  fun setMouseFormat(format: MouseFormat)
  /** Answers the terminal sends to the process, such as the cursor position report. */
  fun sendResponse(text: String)
}

/** Characters from the process, one at a time. */
interface TerminalDataStream {
  /** The next character; throws [java.io.EOFException] at the end. */
  fun getChar(): Char
  fun pushChar(c: Char)

  /** True when the next [getChar] would have to wait for more input. */
  fun isEmpty(): Boolean = false
}

/**
 * Characters read from [tty] in blocks; [onBeforeBlockingWait] runs before each read that may wait,
 * so whoever draws the screen can do it while no more output is ready.
 */
open class TtyBasedArrayDataStream(private val tty: TtyConnector, private val onBeforeBlockingWait: () -> Unit = {}) : TerminalDataStream {
  private val buf = CharArray(8192)
  private var offset = 0
  private var length = 0
  private val pushedBack = ArrayDeque<Char>()

  override fun getChar(): Char {
    pushedBack.removeFirstOrNull()?.let { return it }
    if (offset >= length) {
      onBeforeBlockingWait()
      val n = tty.read(buf, 0, buf.size)
      if (n <= 0) throw java.io.EOFException()
      offset = 0
      length = n
    }
    return buf[offset++]
  }

  override fun pushChar(c: Char) {
    pushedBack.addFirst(c)
  }

  override fun isEmpty(): Boolean = pushedBack.isEmpty() && offset >= length
}
