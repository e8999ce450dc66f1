package andel

import andel.text.LineNumber
import andel.text.TextFragment
import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextView

private fun isIndentChar(c: Char): Boolean = c == ' ' || c == '\t'

/** The spaces and tabs that start [line]. */
fun TextLine.leadingWhitespace(): String = withoutSeparator().asCharSequence().takeWhile(::isIndentChar).toString()

/** The spaces and tabs that start [this] line; none where there is no line, as before the first one (see [TextLine.prev]). */
@JvmName("leadingWhitespaceOrEmpty")
fun TextLine?.leadingWhitespace(): String = this?.leadingWhitespace() ?: ""

/** Length of the spaces and tabs that start [this] line. */
@JvmName("indentOfLineExt")
fun TextLine.indentOfLine(): Long = leadingWhitespace().length.toLong()

fun indentOfLine(line: TextLine): Long = line.indentOfLine()

/** Length of the spaces and tabs that start these chars of a line. */
@JvmName("indentOfChars")
fun TextFragmentCharSequence.indentOfLine(): Long = takeWhile(::isIndentChar).length.toLong()

fun TextView.indentOfLine(lineNumber: LineNumber): Long = textLine(lineNumber).indentOfLine()

fun indentOfLine(view: TextView, lineNumber: Long): Long = view.textLine(lineNumber).indentOfLine()

fun isWhiteSpaceLine(view: TextView, lineNumber: Int): Boolean = view.textLine(lineNumber).isWhiteSpaceLine()

fun lineHasTabIndentation(view: TextView, lineNumber: Int): Boolean = lineHasTabIndentation(view.textLine(lineNumber))

fun indentStringOfLine(view: TextView, line: TextLine): String = line.leadingWhitespace()

fun indentFragmentOfLine(line: TextLine): TextFragment = line.fragment(line.fromChar, line.fromChar + line.indentOfLine())

/** The line without its leading spaces and tabs. */
fun TextLine.dropLeadingWhitespace(): TextFragment = fragment(fromChar + indentOfLine(), toChar)

@JvmName("isWhiteSpaceLineExt")
fun TextLine.isWhiteSpaceLine(): Boolean = withoutSeparator().asCharSequence().all(::isIndentChar)

fun isWhiteSpaceLine(line: TextLine): Boolean = line.isWhiteSpaceLine()

fun lineHasTabIndentation(line: TextLine): Boolean = line.leadingWhitespace().contains('\t')

/** How many spaces and tabs stand just before [offset]. */
@JvmName("leadingWhiteSpaceAtOffsetExt")
fun TextView.leadingWhiteSpaceAtOffset(offset: Int): Int {
  val s = charSequence()
  var i = offset
  while (i > 0 && isIndentChar(s[i - 1])) i--
  return offset - i
}

/** How many spaces and tabs stand just after [offset]. */
@JvmName("trailingWhiteSpaceAtOffsetExt")
fun TextView.trailingWhiteSpaceAtOffset(offset: Int): Int {
  val s = charSequence()
  var i = offset
  while (i < s.length && isIndentChar(s[i])) i++
  return i - offset
}

fun leadingWhiteSpaceAtOffset(view: TextView, offset: Int): Int = view.leadingWhiteSpaceAtOffset(offset)

fun trailingWhiteSpaceAtOffset(view: TextView, offset: Int): Int = view.trailingWhiteSpaceAtOffset(offset)

/** From [position] forward (not past [end]) over the chars in [chars]; gives the first offset holding another char. */
fun shiftForward(text: CharSequence, position: Int, end: Int, chars: String): Int {
  var i = position
  while (i < end && chars.indexOf(text[i]) >= 0) i++
  return i
}

/** From [position] backward (not before [start]) over the chars in [chars]; gives the offset after the first other char. */
fun shiftBackward(text: CharSequence, start: Int, position: Int, chars: String): Int {
  var i = position
  while (i > start && chars.indexOf(text[i - 1]) >= 0) i--
  return i
}
