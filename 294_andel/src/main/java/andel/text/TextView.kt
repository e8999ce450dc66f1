package andel.text

import andel.operation.Operation

/** A read view over a [Text]: chars, lines and operations built against it. */
open class TextView(open val text: Text) {
  val charCount: Long get() = text.charCount
  val lineCount: Long get() = text.lineCount

  fun text(): Text = text

  fun charSequence(): TextFragmentCharSequence = TextFragmentCharSequence(text, 0L, text.charCount)
  fun charSequence(from: Int, to: Int): TextFragmentCharSequence = TextFragmentCharSequence(text, from.toLong(), to.toLong())
  fun charSequence(from: Long, to: Long): TextFragmentCharSequence = TextFragmentCharSequence(text, from, to)
  fun charSequence(range: TextRange): TextFragmentCharSequence = TextFragmentCharSequence(text, range.start, range.end)
  fun textCharSequence(): TextFragmentCharSequence = charSequence()

  fun string(from: Int, to: Int): String = text.string.substring(from, to)
  fun string(from: Long, to: Long): String = string(from.toInt(), to.toInt())
  fun string(): String = text.string

  fun charAt(offset: Int): Char = text.string[offset]

  fun textLines(withNewline: Boolean = false): TextLines = TextLines(text, withNewline)

  /** The line holding [offset]; an offset inside a "\r\n" belongs to the line it ends. */
  fun lineAt(offset: Int): LineNumber = LineNumber(lineNumberAt(text, offset))
  fun lineAt(offset: Long): LineNumber = lineAt(offset.toInt())

  val lastLine: LineNumber get() = LineNumber(lineCount - 1)

  /** The line holding [offset]; with [includeBreaks] its text keeps the line separator. */
  fun textLineAtOffset(offset: Int, includeBreaks: Boolean = false): TextLine =
    TextLine.of(text, lineNumberAt(text, offset), includeBreaks)
  fun textLineAtOffset(offset: Long, includeBreaks: Boolean = false): TextLine = textLineAtOffset(offset.toInt(), includeBreaks)

  fun textLine(lineNumber: Int, includeBreaks: Boolean = false): TextLine = TextLine.of(text, lineNumber.toLong(), includeBreaks)
  fun textLine(lineNumber: Long, includeBreaks: Boolean = false): TextLine = TextLine.of(text, lineNumber, includeBreaks)
  fun textLine(lineNumber: LineNumber, includeBreaks: Boolean = false): TextLine = TextLine.of(text, lineNumber.line, includeBreaks)

  fun lineStartOffset(lineNumber: Long): Long = text.lineStarts[lineNumber.toInt()].toLong()
  fun lineStartOffset(lineNumber: Int): Long = lineStartOffset(lineNumber.toLong())
  fun lineStartOffset(lineNumber: LineNumber): Long = lineStartOffset(lineNumber.line)
  /** End of the line; with [includeSeparator] after its separator. */
  fun lineEndOffset(lineNumber: Long, includeSeparator: Boolean = false): Long =
    textLine(lineNumber).let { if (includeSeparator) it.toCharIncludingSeparator else it.toChar }
  fun lineEndOffset(lineNumber: Int, includeSeparator: Boolean = false): Long = lineEndOffset(lineNumber.toLong(), includeSeparator)
  fun lineEndOffset(lineNumber: LineNumber, includeSeparator: Boolean = false): Long = lineEndOffset(lineNumber.line, includeSeparator)

  fun replaceOperation(from: Int, to: Int, replacement: CharSequence, notUsedFlag: Boolean = false): Operation =
    Operation.replaceAt(from.toLong(), string(from, to), replacement.toString(), charCount)

  fun replaceOperation(from: Long, to: Long, replacement: CharSequence, notUsedFlag: Boolean = false): Operation =
    replaceOperation(from.toInt(), to.toInt(), replacement, notUsedFlag)

  fun insertOperation(offset: Int, insertion: CharSequence): Operation =
    Operation.insertAt(offset.toLong(), insertion.toString(), charCount)

  fun insertOperation(offset: Long, insertion: CharSequence): Operation = insertOperation(offset.toInt(), insertion)

  fun deleteOperation(from: Int, to: Int): Operation =
    Operation.deleteAt(from.toLong(), string(from, to), charCount)

  fun deleteOperation(from: Long, to: Long): Operation = deleteOperation(from.toInt(), to.toInt())
}

/** A view that can take operations; [text] then gives the edited text. */
class MutableTextView(private var current: Text) : TextView(current) {
  override val text: Text get() = current

  fun edit(operation: Operation) {
    current = operation.applyTo(current)
  }
}

fun TextView.edit(operation: Operation): Text = operation.applyTo(text)

internal fun lineNumberAt(text: Text, offset: Int): Long {
  require(offset >= 0 && offset <= text.string.length) { "offset $offset out of 0..${text.string.length}" }
  val starts = text.lineStarts
  var lo = 0
  var hi = starts.size - 1
  while (lo < hi) {
    val mid = (lo + hi + 1) ushr 1
    if (starts[mid] <= offset) lo = mid else hi = mid - 1
  }
  return lo.toLong()
}

fun insertOperation(view: TextView, offset: Int, insertion: CharSequence): Operation = view.insertOperation(offset, insertion)
fun insertOperation(view: TextView, offset: Long, insertion: CharSequence): Operation = view.insertOperation(offset, insertion)
fun deleteOperation(view: TextView, from: Int, to: Int): Operation = view.deleteOperation(from, to)
fun deleteOperation(view: TextView, from: Long, to: Long): Operation = view.deleteOperation(from, to)
fun replaceOperation(view: TextView, from: Int, to: Int, replacement: CharSequence): Operation = view.replaceOperation(from, to, replacement)
fun replaceOperation(view: TextView, from: Long, to: Long, replacement: CharSequence): Operation = view.replaceOperation(from, to, replacement)

fun charSequence(view: TextView): TextFragmentCharSequence = view.charSequence()

/** The chars [start] through [endInclusive]. */
fun TextView.charSequence(start: Long, endInclusive: Long): TextFragmentCharSequence = charSequence(start, endInclusive + 1)

fun textLines(view: TextView, trailingAnchor: Boolean = false): TextLines = view.textLines(trailingAnchor)
