package fleet.diff.common

import andel.text.LineEnding

/**
 * Walks a text line by line: [offset] and [length] give the current line without its separator,
 * [lineSeparator] the separator after it (null for a last line with none).
 */
internal class LineTokenizer(private val text: CharSequence) {
  var offset: Int = 0
    private set
  var length: Int = 0
    private set
  var lineSeparator: LineEnding? = null
    private set
  var atEnd: Boolean = false
    private set

  init {
    if (text.isEmpty()) atEnd = true else scan(0)
  }

  private fun scan(from: Int) {
    offset = from
    var i = from
    while (i < text.length && text[i] != '\n' && text[i] != '\r') i++
    length = i - from
    lineSeparator = when {
      i >= text.length -> null
      text[i] == '\r' && i + 1 < text.length && text[i + 1] == '\n' -> LineEnding.CRLF
      text[i] == '\r' -> LineEnding.CR
      else -> LineEnding.LF
    }
  }

  fun advance() {
    val next = offset + length + lineSeparator.length
    if (lineSeparator == null || next >= text.length) atEnd = true else scan(next)
  }
}
