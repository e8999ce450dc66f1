package andel.text

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An immutable text; edits give a new text. Lines are split at "\n", "\r\n" and a lone "\r". */
@Serializable(with = TextSerializer::class)
class Text private constructor(internal val string: String) {
  val charCount: Long get() = string.length.toLong()

  /** Start offsets of each line, computed once. */
  internal val lineStarts: IntArray by lazy { computeLineStarts(string) }

  val lineCount: Long get() = lineStarts.size.toLong()

  fun view(): TextView = TextView(this)

  fun charSequence(): TextFragmentCharSequence = TextFragmentCharSequence(this, 0L, charCount)

  fun mutableView(): MutableTextView = MutableTextView(this)

  override fun equals(other: Any?): Boolean = other is Text && other.string == string
  override fun hashCode(): Int = string.hashCode()
  override fun toString(): String = string

  companion object {
    val EMPTY: Text = Text("")

    fun fromString(s: String): Text = if (s.isEmpty()) EMPTY else Text(s)

    fun fromString(s: CharSequence): Text = fromString(s.toString())

    fun makeText(s: CharSequence): Text = fromString(s.toString())

    fun empty(): Text = EMPTY

    internal fun computeLineStarts(s: CharSequence): IntArray {
      val starts = ArrayList<Int>()
      starts.add(0)
      var i = 0
      while (i < s.length) {
        val c = s[i]
        if (c == '\n') starts.add(i + 1)
        else if (c == '\r') {
          if (i + 1 < s.length && s[i + 1] == '\n') i++
          starts.add(i + 1)
        }
        i++
      }
      return starts.toIntArray()
    }
  }
}

object TextSerializer : KSerializer<Text> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("andel.text.Text", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Text) = encoder.encodeString(value.string)
  override fun deserialize(decoder: Decoder): Text = Text.fromString(decoder.decodeString())
}

/** The same as the member [Text.view]; lets files import the name. */
fun Text.view(): TextView = TextView(this)

fun Text.charSequence(): TextFragmentCharSequence = view().charSequence()

fun Text.substring(range: TextRange): String = string.substring(range.start.toInt(), range.end.toInt())

fun Text.substring(from: Long, to: Long): String = string.substring(from.toInt(), to.toInt())

fun Text.isNotEmpty(): Boolean = charCount > 0

fun Text.isEmpty(): Boolean = charCount == 0L

fun Text.textLines(): TextLines = view().textLines()

fun Text.textLineAtOffset(offset: Long, includeBreaks: Boolean = false): TextLine = view().textLineAtOffset(offset, includeBreaks)

fun Text.textLineAtOffset(offset: Int, includeBreaks: Boolean = false): TextLine = view().textLineAtOffset(offset, includeBreaks)

fun Text.lastLine(): TextLine = view().textLine(lineCount - 1)

fun Text.getLine(lineNumber: Long): TextLine = view().textLine(lineNumber)

fun Text.getLine(lineNumber: Int): TextLine = view().textLine(lineNumber)

/** The line number [line] as a [LineNumber]. */
fun getLine(line: Long): LineNumber = LineNumber(line)

fun Text.textLine(lineNumber: Long): TextLine = view().textLine(lineNumber)

fun Text.textLine(lineNumber: Int): TextLine = view().textLine(lineNumber)

fun Text.textLine(lineNumber: LineNumber): TextLine = view().textLine(lineNumber)

fun Text.line(lineNumber: Long): TextLine = view().textLine(lineNumber)

fun Text.line(lineNumber: Int): TextLine = view().textLine(lineNumber)

fun Text.lineEndOffset(lineNumber: Long): Long = view().textLine(lineNumber).toChar
