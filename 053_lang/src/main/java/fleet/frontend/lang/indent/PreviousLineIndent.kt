package fleet.frontend.lang.indent

import andel.leadingWhitespace
import andel.text.Text
import andel.text.textLineAtOffset

/** The leading whitespace of the line above the one holding [offset]; empty on the first line. */
fun Text.previousLineIndent(offset: Long): String {
  val line = view().textLineAtOffset(offset.toInt())
  return if (line.lineNumber > 0) line.prev().leadingWhitespace() else ""
}

@JvmName("previousLineIndentOf")
fun previousLineIndent(text: Text, offset: Long): String = text.previousLineIndent(offset)
