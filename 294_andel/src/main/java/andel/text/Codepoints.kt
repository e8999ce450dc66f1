package andel.text

/** One Unicode code point of a text. */
@JvmInline
value class Codepoint(val codepoint: Int) {
  /** How many chars it takes: 2 for a surrogate pair, else 1. */
  val charCount: Int get() = Character.charCount(codepoint)

  fun isWhitespace(): Boolean = Character.isWhitespace(codepoint)
  fun isLetterOrDigit(): Boolean = Character.isLetterOrDigit(codepoint)
}

/** The code points from [offset] on ([Direction.FORWARD]) or before it going back ([Direction.BACKWARD]). */
fun CharSequence.codepoints(offset: Int, direction: Direction): Iterator<Codepoint> = object : Iterator<Codepoint> {
  private var i = offset

  override fun hasNext(): Boolean = if (direction == Direction.FORWARD) i < this@codepoints.length else i > 0

  override fun next(): Codepoint {
    if (!hasNext()) throw NoSuchElementException()
    return if (direction == Direction.FORWARD) {
      val cp = Character.codePointAt(this@codepoints, i)
      i += Character.charCount(cp)
      Codepoint(cp)
    }
    else {
      val cp = Character.codePointBefore(this@codepoints, i)
      i -= Character.charCount(cp)
      Codepoint(cp)
    }
  }
}

/** Kinds of code points; a word is a run of one kind. */
enum class CodepointClass { LOWERCASE, UPPERCASE, DIGIT, UNDERSCORE, WHITESPACE, NEWLINE, PUNCTUATION, OTHER }

fun codepointClass(codepoint: Int): CodepointClass = when {
  codepoint == '\n'.code || codepoint == '\r'.code -> CodepointClass.NEWLINE
  Character.isWhitespace(codepoint) -> CodepointClass.WHITESPACE
  codepoint == '_'.code -> CodepointClass.UNDERSCORE
  Character.isUpperCase(codepoint) || Character.isTitleCase(codepoint) -> CodepointClass.UPPERCASE
  Character.isLetter(codepoint) -> CodepointClass.LOWERCASE
  Character.isDigit(codepoint) -> CodepointClass.DIGIT
  Character.getType(codepoint).let {
    it == Character.CONNECTOR_PUNCTUATION.toInt() || it == Character.DASH_PUNCTUATION.toInt() ||
    it == Character.START_PUNCTUATION.toInt() || it == Character.END_PUNCTUATION.toInt() ||
    it == Character.OTHER_PUNCTUATION.toInt() || it == Character.MATH_SYMBOL.toInt()
  } -> CodepointClass.PUNCTUATION
  else -> CodepointClass.OTHER
}

/** East Asian wide and full width code points, drawn two cells wide. */
fun isDoubleWidthCharacter(codepoint: Int): Boolean =
  codepoint in 0x1100..0x115F || codepoint in 0x2E80..0x303E || codepoint in 0x3041..0x33FF ||
  codepoint in 0x3400..0x4DBF || codepoint in 0x4E00..0x9FFF || codepoint in 0xA000..0xA4CF ||
  codepoint in 0xAC00..0xD7A3 || codepoint in 0xF900..0xFAFF || codepoint in 0xFE30..0xFE4F ||
  codepoint in 0xFF00..0xFF60 || codepoint in 0xFFE0..0xFFE6 || codepoint in 0x20000..0x2FFFD || codepoint in 0x30000..0x3FFFD

fun isEmoji(codepoint: Int): Boolean =
  codepoint in 0x1F300..0x1F64F || codepoint in 0x1F680..0x1F6FF || codepoint in 0x1F900..0x1F9FF ||
  codepoint in 0x1FA70..0x1FAFF || codepoint in 0x2600..0x27BF || codepoint in 0x1F1E6..0x1F1FF

fun Int.isFullWidth(): Boolean = isDoubleWidthCharacter(this)
