package fleet.frontend.navigation

import andel.text.Text

/**
 * Calls [body] with the start offset of line [lineNumber] of [text] and the start offset of the
 * line after it (the text's end for the last line); both are null when the line does not exist.
 */
internal inline fun <R> withLineRange(text: Text, lineNumber: Long, body: (Long?, Long?) -> R): R {
  if (lineNumber < 0 || lineNumber >= text.lineCount) return body(null, null)
  val view = text.view()
  val start = view.lineStartOffset(lineNumber)
  val next = if (lineNumber + 1 < text.lineCount) view.lineStartOffset(lineNumber + 1) else text.charCount
  return body(start, next)
}

/**
 * Maps [offset], counted in code points from a line that started at [nextRequestNextLineOffset],
 * onto the same column of the line [text] that now starts at [actualLineStartOffset], in UTF-16
 * chars, kept inside that line and the text.
 */
internal fun correctOffset(
  offset: Long,
  text: String,
  actualLineStartOffset: Long,
  actualNextLineStartOffset: Long,
  nextRequestNextLineOffset: Long,
  textCharCount: Long,
): Long {
  val column = (offset - nextRequestNextLineOffset).coerceAtLeast(0L)
  val codePoints = text.codePointCount(0, text.length).toLong()
  val utf16Column = text.offsetByCodePoints(0, column.coerceAtMost(codePoints).toInt()).toLong()
  return (actualLineStartOffset + utf16Column)
    .coerceAtMost(actualNextLineStartOffset)
    .coerceAtMost(textCharCount)
}
