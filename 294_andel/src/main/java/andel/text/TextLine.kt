package andel.text

/**
 * One line of a text: [fromChar] until [toChar], numbered from 0; [toChar] is after the line separator for a line taken
 * with its separator (textLines(true), includeBreaks), before it otherwise.
 */
class TextLine internal constructor(
  source: Text,
  val lineNumber: Long,
  fromChar: Long,
  /** End of the line without its separator. */
  private val endWithoutSeparator: Long,
  /** End of the line with its separator. */
  val toCharWithSeparator: Long,
  private val includeSeparator: Boolean,
) : TextFragment(source, fromChar, if (includeSeparator) toCharWithSeparator else endWithoutSeparator), CharSequence {
  val from: Long get() = fromChar
  val to: Long get() = toChar
  val start: Long get() = fromChar
  val end: Long get() = toChar
  val line: Long get() = lineNumber
  val text: CharSequence get() = source.string.subSequence(fromChar.toInt(), (if (includeSeparator) toCharWithSeparator else toChar).toInt())
  val isFirstLine: Boolean get() = lineNumber == 0L
  val isLastLine: Boolean get() = lineNumber == source.lineCount - 1
  val separator: String get() = source.string.substring(endWithoutSeparator.toInt(), toCharWithSeparator.toInt())
  val toCharExcludingSeparator: Long get() = endWithoutSeparator
  val toCharIncludingSeparator: Long get() = toCharWithSeparator
  /** True when the line holds no char besides its separator. */
  @get:JvmName("isEmptyLine")
  val isEmpty: Boolean get() = fromChar == endWithoutSeparator

  /** This line, its text without the separator. */
  fun withoutSeparator(): TextLine = if (includeSeparator) TextLine(source, lineNumber, fromChar, endWithoutSeparator, toCharWithSeparator, false) else this

  /** The part of the line from [from] until [to], counted from the line start. */
  fun subSequence(from: Long, to: Long = toChar - fromChar): TextFragment = TextFragment(source, fromChar + from, fromChar + to)

  /** The part of the line from [from] until [to], offsets of the whole text. */
  fun fragment(from: Long, to: Long = toChar): TextFragment = TextFragment(source, from, to)

  override fun asCharSequence(): TextFragmentCharSequence =
    TextFragmentCharSequence(source, fromChar, if (includeSeparator) toCharWithSeparator else toChar)

  /** The line before this one, or null for the first line, which has none. */
  fun prev(): TextLine? = if (lineNumber == 0L) null else of(source, lineNumber - 1, includeSeparator)

  /** The line after this one, or null for the last line, which has none. */
  fun next(): TextLine? = if (isLastLine) null else of(source, lineNumber + 1, includeSeparator)

  override val length: Int get() = text.length
  override val lengthL: Long get() = text.length.toLong()
  override fun isEmpty(): Boolean = length == 0
  override fun get(index: Int): Char = text[index]
  override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text.subSequence(startIndex, endIndex)
  override fun toString(): String = text.toString()
  override fun equals(other: Any?): Boolean =
    other is TextLine && other.source == source && other.lineNumber == lineNumber && other.includeSeparator == includeSeparator
  override fun hashCode(): Int = lineNumber.hashCode() * 31 + source.hashCode()

  companion object {
    internal fun of(text: Text, lineNumber: Long, includeSeparator: Boolean): TextLine {
      val starts = text.lineStarts
      val n = lineNumber.toInt()
      require(n >= 0 && n < starts.size) { "line $lineNumber out of 0 until ${starts.size}" }
      val from = starts[n]
      val withSep = if (n + 1 < starts.size) starts[n + 1] else text.string.length
      var to = withSep
      if (n + 1 < starts.size) {
        to--
        if (text.string[to] == '\n' && to > from && text.string[to - 1] == '\r') to--
      }
      return TextLine(text, lineNumber, from.toLong(), to.toLong(), withSep.toLong(), includeSeparator)
    }
  }
}

/** The lines of a text as a list. */
class TextLines internal constructor(val text: Text, private val includeSeparators: Boolean) : AbstractList<TextLine>() {
  override val size: Int get() = text.lineStarts.size
  val lineCount: Long get() = text.lineCount

  override fun get(index: Int): TextLine = TextLine.of(text, index.toLong(), includeSeparators)
  operator fun get(index: Long): TextLine = get(index.toInt())

  fun atCharOffset(offset: Long): TextLine = get(offsetToLineNumber(offset))
  fun atCharOffset(offset: Int): TextLine = atCharOffset(offset.toLong())

  fun offsetToLineNumber(offset: Long): Long = lineNumberAt(text, offset.toInt())
  fun offsetToLineNumber(offset: Int): Long = offsetToLineNumber(offset.toLong())

  fun lineStartOffset(lineNumber: Long): Long = text.lineStarts[lineNumber.toInt()].toLong()
  fun lineStartOffset(lineNumber: Int): Long = lineStartOffset(lineNumber.toLong())
  fun lineEndOffset(lineNumber: Long): Long = get(lineNumber).toCharExcludingSeparator
  fun lineEndOffset(lineNumber: Int): Long = lineEndOffset(lineNumber.toLong())

  /** Line and column (in chars) of [offset]; an offset inside a "\r\n" counts as the end of its line. */
  fun offsetToColumnPosition(offset: Long): LineColumnPosition {
    val line = atCharOffset(offset)
    return LineColumnPosition(line.lineNumber, minOf(offset, line.toCharExcludingSeparator) - line.fromChar)
  }
  fun offsetToColumnPosition(offset: Int): LineColumnPosition = offsetToColumnPosition(offset.toLong())

  /** Offset of [position], its column held within the line. */
  fun columnPositionToOffset(position: LineColumnPosition): Long {
    val line = get(position.line)
    return (line.fromChar + position.column).coerceAtMost(line.toCharExcludingSeparator)
  }
  fun lineColumnToOffset(line: Long, column: Long): Long = columnPositionToOffset(LineColumnPosition(line, column))
}

/** The part of [this] line from [from] (an offset of the whole text) to its end. */
fun TextLine.fragment(from: Long): TextFragment = fragment(from, toChar)
