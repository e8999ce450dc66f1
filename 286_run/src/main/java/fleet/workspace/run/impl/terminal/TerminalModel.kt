/*
 * Converts a JediTerm line buffer into Fleet exec Line objects, one per buffer row, where each
 * chunk carries text, foreground and background colors, and style flags. LinesBuffer.toFleetModel
 * is the public entry point and delegates to private converters for lines, text entries, colors
 * and style options.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.TerminalColor
import com.jediterm.terminal.TextStyle
import com.jediterm.terminal.model.LinesBuffer
import com.jediterm.terminal.model.TerminalLine

import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.common.run.impl.TextStyleOptions

/**
 * Starts from the empty option set and adds one flag for each option present, so any combination
 * of flags can end up set.
 */
private fun TextStyle.toFleetOptions(): TextStyleOptions {
  var result = TextStyleOptions.empty

  // Slow and rapid blink both map to the single blink flag.
  if (hasOption(TextStyle.Option.SLOW_BLINK) || hasOption(TextStyle.Option.RAPID_BLINK))
    result = result.withBlink

  if (hasOption(TextStyle.Option.BOLD))
    result = result.withBold

  if (hasOption(TextStyle.Option.DIM))
    result = result.withDim

  if (hasOption(TextStyle.Option.HIDDEN))
    result = result.withHidden

  if (hasOption(TextStyle.Option.INVERSE))
    result = result.withInverse

  if (hasOption(TextStyle.Option.ITALIC))
    result = result.withItalic

  if (hasOption(TextStyle.Option.UNDERLINED))
    result = result.withUnderline

  return result
}

/**
 * Indexed colors keep their palette index; any other color is resolved to a color object and split
 * into red, green and blue.
 */
private fun TerminalColor.toFleetModel(): fleet.api.exec.TerminalColor =
  if (isIndexed)
    fleet.api.exec.TerminalColor.Indexed(colorIndex)
  else {
    val rgb = toColor()
    fleet.api.exec.TerminalColor.RGB(rgb.red, rgb.green, rgb.blue)
  }

fun LinesBuffer.toFleetModel(): List<Line> {
  // Rows are read by index from 0 to lineCount - 1, which keeps the buffer's order.
  val lines = (0 until lineCount).map { getLine(it).toFleetModel() }
  // Soft-wrapped lines joined into single logical lines; the per-row list is what gets returned
  val linesNoWrapping = ArrayList<Line>()
  var i = 0
  while (i < lines.size) {
    if (lines[i].isWrapped) {
      var j = i
      while (j < lines.size && lines[j].isWrapped) j++
      linesNoWrapping.add(
        Line(
          chunks = lines.slice(i..j.coerceAtMost(lines.size - 1)).flatMap { it.chunks },
          isWrapped = false
        )
      )
      i = j
    }
    else {
      linesNoWrapping.add(lines[i])
    }
    i++
  }
  return lines
}

private fun TerminalLine.toFleetModel(): Line =
  Line(
    chunks = entries.map {
      it.toFleetModel()
    },
    isWrapped = isWrapped
  )

private fun TerminalLine.TextEntry.toFleetModel(): LineChunk =
  LineChunk(
    text.filter { it != '\u0000' && it != '\uE000' }.toString(), // strip NUL and placeholder characters
    style.foreground?.toFleetModel()
    ?: fleet.api.exec.TerminalColor.Indexed(0),
    style.background?.toFleetModel()
    ?: fleet.api.exec.TerminalColor.Indexed(15),
    style.toFleetOptions().options
  )
