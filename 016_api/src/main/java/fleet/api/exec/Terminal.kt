package fleet.api.exec

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A colour of terminal text: an entry of the terminal's palette, or an exact colour. */
@Serializable
sealed class TerminalColor {
  @Serializable @SerialName("Indexed")
  data class Indexed(val index: Int) : TerminalColor()

  @Serializable @SerialName("RGB")
  data class RGB(val r: Int, val g: Int, val b: Int) : TerminalColor() {
    val red: Int get() = r
    val green: Int get() = g
    val blue: Int get() = b
  }
}

/** A run of text of one style in a terminal line; [options] holds the style bits, [length] the cells it takes. */
@Serializable
data class LineChunk(val text: String, val fgColor: TerminalColor, val bgColor: TerminalColor, val options: Int = 0, val length: Int = text.length)

/** The parts of a shell session that shell integration marks. */
@Serializable
enum class ShellMarker { PROMPT, COMMAND, RPROMPT, OUTPUT }

/** A [marker] that begins at [column] of a line. */
@Serializable
data class LineShellMarker(val column: Int, val marker: ShellMarker)

@Serializable
enum class CursorShape { BLOCK, UNDERLINE, BEAM, HOLLOW_BLOCK, HIDDEN }

@Serializable
enum class KeypadMode { APPLICATION, NUMERIC }

@Serializable
enum class ArrowKeysMode { APPLICATION, CURSOR }

@Serializable
enum class MouseMode {
  MOUSE_REPORTING_NONE, MOUSE_REPORTING_NORMAL, MOUSE_REPORTING_HILITE, MOUSE_REPORTING_BUTTON_MOTION,
  MOUSE_REPORTING_ALL_MOTION, MOUSE_REPORTING_FOCUS
}

@Serializable
enum class MouseFormat { MOUSE_FORMAT_XTERM_EXT, MOUSE_FORMAT_URXVT, MOUSE_FORMAT_SGR, MOUSE_FORMAT_XTERM }

/** Which mouse events a terminal program asked for, and how they are written to it. */
@Serializable
data class MouseModeInfo(val mouseMode: MouseMode, val mouseFormat: MouseFormat) {
  companion object {
    val default: MouseModeInfo = MouseModeInfo(MouseMode.MOUSE_REPORTING_NONE, MouseFormat.MOUSE_FORMAT_XTERM)
  }
}

/** The visible screen of a terminal ([width] columns by [height] rows), its cursor and its modes; [clear] tells that the history was cleared before it. */
@Serializable
data class ScreenState(
  val lines: List<Line>,
  val width: Int,
  val height: Int,
  val cursorY: Int,
  val cursorX: Int,
  val mouseMode: MouseModeInfo = MouseModeInfo.default,
  val arrowKeysMode: ArrowKeysMode = ArrowKeysMode.CURSOR,
  val keypadMode: KeypadMode = KeypadMode.NUMERIC,
  val originMode: Boolean = false,
  val reverseMode: Boolean = false,
  val cursorShape: CursorShape? = CursorShape.BLOCK,
  val bracketedPasteMode: Boolean = false,
  val focusMode: Boolean = false,
  val windowTitleStackSize: Int = 0,
  val alternateBuffer: Boolean = false,
  val isCursorVisible: Boolean = true,
  val isCursorBlinking: Boolean = false,
  val beepCount: Int = 0,
  val clear: Boolean = false,
) {
  companion object {
    val empty: ScreenState = ScreenState(emptyList(), 0, 0, 0, 0)
  }
}

/** Collects the chunks of one line. */
class LineBuilder {
  private val chunks = mutableListOf<LineChunk>()

  fun addChunk(text: String, fgColor: TerminalColor, bgColor: TerminalColor = TerminalColor.Indexed(15), options: Int = 0): LineBuilder {
    chunks.add(LineChunk(text, fgColor, bgColor, options))
    return this
  }

  fun build(isWrapped: Boolean): Line = Line(chunks.toList(), isWrapped)
}

fun buildLine(isWrapped: Boolean, block: LineBuilder.() -> Unit): Line = LineBuilder().apply(block).build(isWrapped)
