package andel.text

/** A piece of a text: its chars [fromChar] until [toChar], as offsets of the whole text. */
open class TextFragment(val source: Text, val fromChar: Long, val toChar: Long) {
  init {
    require(fromChar in 0..toChar && toChar <= source.charCount) { "fragment $fromChar..$toChar out of a text of ${source.charCount}" }
  }

  val range: TextRange get() = TextRange(fromChar, toChar)

  /** The number of chars, as a Long. */
  open val lengthL: Long get() = toChar - fromChar

  open fun isEmpty(): Boolean = fromChar == toChar

  open fun asCharSequence(): TextFragmentCharSequence = TextFragmentCharSequence(source, fromChar, toChar)

  /** The chars [from] until [to], offsets of the whole text. */
  fun text(from: Long, to: Long): CharSequence = source.string.subSequence(from.toInt(), to.toInt())

  override fun toString(): String = asCharSequence().toString()
}

/** The chars of a piece of a text. Indices count from the piece start; the absolute ones from the text start. */
class TextFragmentCharSequence(val source: Text, val fromChar: Long, val toChar: Long) : CharSequence {
  override val length: Int get() = (toChar - fromChar).toInt()
  /** The offsets of the piece in the whole text. */
  val range: TextRange get() = TextRange(fromChar, toChar)
  override fun get(index: Int): Char = source.string[fromChar.toInt() + index]
  override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
    TextFragmentCharSequence(source, fromChar + startIndex, fromChar + endIndex)

  operator fun get(index: Long): Char = get(index.toInt())
  fun subSequence(startIndex: Long, endIndex: Long): CharSequence = subSequence(startIndex.toInt(), endIndex.toInt())
  fun subSequence(startIndex: Long): CharSequence = subSequence(startIndex.toInt(), length)

  /** The char at [offset] of the whole text. */
  fun getAbsolute(offset: Long): Char = source.string[offset.toInt()]

  /** The chars [from] until [to] of the whole text. */
  fun subSequenceAbsolute(from: Long, to: Long): CharSequence = TextFragmentCharSequence(source, from, to)

  /** The chars [start] until [end], counted from the piece start, as a string. */
  fun text(start: Int, end: Int): String = source.string.substring(fromChar.toInt() + start, fromChar.toInt() + end)

  override fun toString(): String = source.string.substring(fromChar.toInt(), toChar.toInt())
  override fun equals(other: Any?): Boolean = other is TextFragmentCharSequence && other.toString() == toString()
  override fun hashCode(): Int = toString().hashCode()
}
