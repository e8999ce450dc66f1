package fleet.plugins.grazie.frontend

import andel.text.TextRange

/**
 * The natural-language text found in some document fragments, with the means to map its offsets
 * back to the document and to cut parts out of it.
 */
interface TextContent {
  /** The text itself, with excluded parts left out. */
  val text: String

  /** The document offset of the given offset in [text]. */
  fun translateTextOffset(offset: Long): Long

  /** The offset in [text] of the given document offset, or null when that offset is not part of the text. */
  fun translateUnderlyingOffset(offset: Long): Long?

  /** The document ranges the text is made of. */
  fun ranges(): List<TextRange>

  /** The same content without leading and trailing whitespace, or null when nothing else is left. */
  fun trimWhitespace(): TextContent?

  /** The same content without the indentation made of the given characters at each line start. */
  fun removeIndents(indentChars: Set<Char>): TextContent

  /** The same content without the run of the given characters at its end. */
  fun removeLineSuffixes(suffixChars: Set<Char>): TextContent

  /** Whether a part of unknown content lies in the given range of [text]. */
  fun hasUnknownFragmentsIn(rangeInText: TextRange): Boolean

  /** The same content with the given ranges of [text], sorted and not overlapping, cut out or marked. */
  fun excludeRanges(ranges: List<Exclusion>): TextContent

  /** How an excluded range is treated: dropped, kept as a markup placeholder, or kept as unknown content. */
  enum class ExclusionKind {
    Exclude, Markup, Unknown
  }

  /** A range [start, end) of [text] to exclude in the given way. */
  data class Exclusion(val start: Long, val end: Long, val kind: ExclusionKind) {
    companion object {
      fun exclude(range: TextRange): Exclusion = Exclusion(range.start, range.end, ExclusionKind.Exclude)
    }
  }
}
