package fleet.plugins.grazie.frontend

import andel.text.TextRange
import andel.text.substring
import fleet.common.document.DocumentEntity

/**
 * Plain text of one document range, without syntax: its pieces are the parts of the range left after exclusions,
 * each with the kind of content it holds.
 */
class SingleTokenPlainTextContent private constructor(private val pieces: List<Piece>) : TextContent {

  constructor(document: DocumentEntity, range: TextRange) :
    this(listOf(Piece(range.start, document.text.substring(range), Kind.Text)))

  /** What a piece holds: text, or the place of excluded markup or unknown content. */
  private enum class Kind { Text, Markup, Unknown }

  /** [text] of the document starting at [documentStart]; markup and unknown pieces have empty text. */
  private data class Piece(val documentStart: Long, val text: String, val kind: Kind) {
    val documentEnd: Long get() = documentStart + text.length
  }

  private val pieceStarts: LongArray = LongArray(pieces.size).also { starts ->
    var offset = 0L
    for (i in pieces.indices) {
      starts[i] = offset
      offset += pieces[i].text.length
    }
  }

  override val text: String by lazy { pieces.joinToString(separator = "") { it.text } }

  private fun pieceIndex(textOffset: Long): Int {
    check(textOffset in 0L..text.length) { "Given offset ($textOffset) should be in [0, ${text.length}]" }
    val index = pieceStarts.binarySearch(textOffset)
    return if (index < 0) -index - 2 else index
  }

  override fun translateTextOffset(offset: Long): Long {
    val index = pieceIndex(offset)
    return pieces[index].documentStart + (offset - pieceStarts[index])
  }

  override fun translateUnderlyingOffset(offset: Long): Long? {
    val index = pieces.indexOfFirst { it.text.isNotEmpty() && offset >= it.documentStart && offset < it.documentEnd }
    if (index < 0) return null
    return pieceStarts[index] + (offset - pieces[index].documentStart)
  }

  override fun ranges(): List<TextRange> = pieces.map { TextRange(it.documentStart, it.documentEnd) }

  override fun trimWhitespace(): TextContent? {
    val start = text.indexOfFirst { !it.isWhitespace() }.toLong()
    val end = text.indexOfLast { !it.isWhitespace() }.toLong() + 1
    if (start < 0 || start >= end) return null
    if (start == 0L && end == text.length.toLong()) return this
    val exclusions = listOfNotNull(
      TextContent.Exclusion.exclude(TextRange(0, start)).takeIf { start > 0 },
      TextContent.Exclusion.exclude(TextRange(end, text.length.toLong())).takeIf { end < text.length },
    )
    return excludeRanges(exclusions)
  }

  override fun removeIndents(indentChars: Set<Char>): TextContent {
    val exclusions = mutableListOf<TextContent.Exclusion>()
    var lineStart = 0
    while (lineStart <= text.length) {
      var end = lineStart
      while (end < text.length && text[end] in indentChars) end++
      if (end > lineStart) {
        val range = TextRange(lineStart.toLong(), end.toLong())
        val kind = if (hasUnknownFragmentsIn(range)) TextContent.ExclusionKind.Unknown else TextContent.ExclusionKind.Exclude
        exclusions.add(TextContent.Exclusion(range.start, range.end, kind))
      }
      val next = text.indexOf('\n', end)
      if (next < 0) break
      lineStart = next + 1
    }
    return excludeRanges(exclusions)
  }

  override fun removeLineSuffixes(suffixChars: Set<Char>): TextContent {
    var start = text.length
    while (start > 0 && text[start - 1] in suffixChars) start--
    if (start == text.length) return this
    return excludeRanges(listOf(TextContent.Exclusion.exclude(TextRange(start.toLong(), text.length.toLong()))))
  }

  override fun hasUnknownFragmentsIn(rangeInText: TextRange): Boolean =
    pieces.indices.any { pieces[it].kind == Kind.Unknown && pieceStarts[it] >= rangeInText.start && pieceStarts[it] <= rangeInText.end }

  override fun excludeRanges(ranges: List<TextContent.Exclusion>): TextContent {
    if (ranges.isEmpty()) return this
    check(ranges.first().start >= 0 && ranges.last().end <= text.length) { "Text ranges $ranges should be between 0 and ${text.length}" }
    for ((curr, next) in ranges.zipWithNext()) {
      check(curr.end <= next.start) { "Ranges should be sorted and non-intersecting: $ranges" }
    }
    val result = mutableListOf<Piece>()
    var rangeIndex = 0
    for (i in pieces.indices) {
      val piece = pieces[i]
      val pieceStart = pieceStarts[i]
      val pieceEnd = pieceStart + piece.text.length
      var from = pieceStart
      while (rangeIndex < ranges.size && ranges[rangeIndex].start < pieceEnd) {
        val exclusion = ranges[rangeIndex]
        if (exclusion.start > from) {
          result.add(piece.slice(pieceStart, from, exclusion.start))
        }
        val placeholderAt = maxOf(from, exclusion.start)
        if (exclusion.kind != TextContent.ExclusionKind.Exclude && exclusion.start >= pieceStart) {
          val kind = if (exclusion.kind == TextContent.ExclusionKind.Markup) Kind.Markup else Kind.Unknown
          result.add(Piece(piece.documentStart + (placeholderAt - pieceStart), "", kind))
        }
        from = maxOf(from, minOf(exclusion.end, pieceEnd))
        if (exclusion.end > pieceEnd) break
        rangeIndex++
      }
      if (from < pieceEnd) {
        result.add(piece.slice(pieceStart, from, pieceEnd))
      } else if (piece.text.isEmpty() && ranges.none { it.start < pieceStart && it.end > pieceStart }) {
        // A placeholder stays unless an exclusion covers its position.
        result.add(piece)
      }
    }
    if (result.isEmpty()) {
      result.add(Piece(pieces.first().documentStart, "", maxOf(pieces.first().kind, pieces.last().kind)))
    }
    return SingleTokenPlainTextContent(result)
  }

  private fun Piece.slice(pieceStart: Long, from: Long, to: Long): Piece =
    Piece(documentStart + (from - pieceStart), text.substring((from - pieceStart).toInt(), (to - pieceStart).toInt()), kind)
}
