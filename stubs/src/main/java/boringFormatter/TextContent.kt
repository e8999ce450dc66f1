// Stands in for the text access of the maker's rule-based formatter library.
package boringFormatter

/** One line of a text: its number, its offsets (line feed excluded) and its characters. */
data class TextLineContent(val lineNumber: Long, val startOffset: Long, val endOffset: Long, val content: CharSequence)

/** The text a formatter reads, by characters and by lines. */
interface TextContent {
  fun charSequence(): CharSequence

  val length: Long get() = charSequence().length.toLong()

  fun subSequence(from: Long, to: Long): CharSequence = charSequence().subSequence(from.toInt(), to.toInt())

  fun lineNumberAtCharOffset(offset: Long): Long {
    val chars = charSequence()
    var line = 0L
    for (i in 0 until minOf(offset, chars.length.toLong()).toInt()) if (chars[i] == '\n') line++
    return line
  }

  fun lineStartOffset(line: Long): Long {
    val chars = charSequence()
    var current = 0L
    var i = 0
    while (current < line) {
      if (i >= chars.length) return chars.length.toLong()
      if (chars[i] == '\n') current++
      i++
    }
    return i.toLong()
  }

  fun line(line: Long): TextLineContent {
    val chars = charSequence()
    val start = lineStartOffset(line)
    var end = start.toInt()
    while (end < chars.length && chars[end] != '\n') end++
    return TextLineContent(line, start, end.toLong(), chars.subSequence(start.toInt(), end))
  }

  fun lineAtCharOffset(offset: Long): TextLineContent = line(lineNumberAtCharOffset(offset))

  val lineCount: Long get() = lineNumberAtCharOffset(length) + 1
}

/** A [TextContent] over a plain character sequence. */
class StringTextContent(private val text: CharSequence) : TextContent {
  override fun charSequence(): CharSequence = text
}
