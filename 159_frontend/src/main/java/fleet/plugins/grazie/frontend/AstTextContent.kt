/*
 * Builds text from syntax-tree tokens and maps offsets between that joined text and the document.
 * Token start offsets are computed once as prefix sums and drive every offset lookup by binary
 * search. Exclusions are checked, the affected tokens are split, and a new instance is returned.
 */
package fleet.plugins.grazie.frontend

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class AstTextContent(
  private val root: SyntaxNode,
  val tokens: Array<AstToken>,
) : TextContent {

  /**
   * Prefix sums of token lengths: lengths 3, 4, 2 give [0, 3, 7], each being that token's start in
   * text.
   */
  private val tokenStartOffsets: LongArray = calculateTokenOffset(tokens)

  override val text: String by lazy { tokens.joinToString(separator = "") { it.text } }

  private fun calculateTokenOffset(tokens: Array<AstToken>): LongArray {
    val offsets = LongArray(tokens.size)
    var tokenStart = 0L
    for (i in tokens.indices) {
      val token = tokens[i]
      offsets[i] = tokenStart
      tokenStart += token.length
    }
    return offsets
  }


  private fun findTokenIndex(textOffset: Long, tokenOffsets: LongArray): Int {
    check(textOffset in 0L..text.length) {
      "Given offset ($textOffset) should be in [0, ${text.length}]"
    }
    // A miss returns -(insertionPoint) - 1. With starts [0, 3] and offset 5 that is -3, which
    // becomes token 1.
    val index = tokenOffsets.binarySearch(textOffset)
    // When not found, pick the token that starts before the offset
    return if (index < 0) (-index - 2) else index
  }


  override fun translateTextOffset(offset: Long): Long {
    val index = findTokenIndex(offset, tokenStartOffsets)
    // Token starting at document offset 100 and text offset 3: text offset 5 maps to 102.
    return tokens[index].range.start + (offset - tokenStartOffsets[index])
  }

  override fun translateUnderlyingOffset(offset: Long): Long? {
    // Linear scan where the first containing token wins. Null means the offset lies outside every
    // token.
    val tokenIndex = tokens.indexOfFirst { offset in it.range }
    if (tokenIndex < 0) return null
    val token = tokens[tokenIndex]
    val tokenStartOffsetInText = tokenStartOffsets[tokenIndex]
    return tokenStartOffsetInText + (offset - token.range.start)
  }

  override fun ranges(): List<TextRange> {
    return tokens.map(AstToken::range)
  }

  override fun trimWhitespace(): AstTextContent? {
    val start = text.indexOfFirst { !it.isWhitespace() }.toLong()
    val end = text.indexOfLast { !it.isWhitespace() }.toLong() + 1
    if (start >= end) return null

    if (start <= 0 && end >= text.length) return this
    // The tail is cut first, so the leading range's offsets still hold in the shortened text.
    return excludeRanges(listOf(TextContent.Exclusion.exclude(TextRange(end, text.length.toLong())))).excludeRanges(
      listOf(TextContent.Exclusion.exclude(TextRange(0, start)))
    )
  }

  override fun removeIndents(indentChars: Set<Char>): AstTextContent {
    // indentIndexes gives inclusive ranges, so the end moves one past. A run covering an Unknown
    // token's start is excluded as Unknown.
    return excludeRanges(indentIndexes(text, indentChars).sortedBy { it.start }.map {
      val end = it.end + 1
      val markUnknown = hasUnknownFragmentsIn(TextRange(it.start, end))
      val kind = if (markUnknown) TextContent.ExclusionKind.Unknown else TextContent.ExclusionKind.Exclude
      TextContent.Exclusion(it.start, end, kind)
    })
  }

  override fun removeLineSuffixes(suffixChars: Set<Char>): AstTextContent {
    if(suffixChars.isEmpty()) return this
    // Anchored alternation of the escaped characters, so only a trailing run of them is matched
    // and excluded up to text.length.
    val pattern = Regex(suffixChars.joinToString(prefix = "(", separator = "|", postfix = ")+$") { Regex.escape(it.toString()) })
    val ranges = pattern.findAll(text).map {
      TextContent.Exclusion.exclude(TextRange(it.range.first.toLong(), text.length.toLong()))
    }.toList()
    return excludeRanges(ranges)
  }

  /**
   * A run starts after each newline, or at 0 if the first char is an indent char. It ends before
   * the first char not in chars, and empty runs are dropped. Inclusive: "a\n  b" with space gives
   * [2, 3].
   */
  private fun indentIndexes(str: CharSequence, chars: Set<Char>): LinkedHashSet<TextRange> {
    var from = -1L
    val result = LinkedHashSet<TextRange>()

    for (i in str.indices) {
      val index = i.toLong()
      val charAt = str[i]
      when {
        from == -1L && (charAt == '\n' || (index == 0L && charAt in chars)) -> {
          from = index + if (charAt == '\n') 1 else 0
        }
        from != -1L && charAt !in chars -> {
          if (index > from) {
            result.add(TextRange(from, index - 1))
          }
          from = if (charAt == '\n') index + 1 else -1
        }
      }
    }
    if (from != -1L) result.add(TextRange(from, str.length.toLong() - 1))

    return result
  }


  override fun hasUnknownFragmentsIn(rangeInText: TextRange): Boolean {
    val start = findTokenIndex(rangeInText.start, tokenStartOffsets)
    val end = findTokenIndex(rangeInText.end, tokenStartOffsets)
    // Only tokens from the one holding the start to the one holding the end are checked. Each
    // counts only if its own start lies in the range.
    for (i in start..end) {
      if (tokens[i].kind == AstToken.Kind.Unknown && tokenStartOffsets[i] in rangeInText) {
        return true
      }
    }
    return false
  }

  override fun excludeRanges(ranges: List<TextContent.Exclusion>): AstTextContent {
    if(ranges.isEmpty()) return this
    // Ranges must be sorted and disjoint, so the first start and last end bound all of them.
    check(ranges.first().start >= 0 && ranges.last().end <= text.length) {
      "Text ranges $ranges should be between 0 and ${text.length}"
    }
    for ((curr, next) in ranges.windowed(size = 2)) {
      check(curr.end <= next.start) {
        "Ranges should be sorted and non-intersecting: $ranges"
      }
    }

    val affectingExclusions = getAffectingExclusions(ranges, tokenStartOffsets)
    val newTokens = arrayListOf<AstToken>()
    for (i in tokens.indices) {
      val affecting = affectingExclusions[i]
      val token = tokens[i]
      if (affecting == null) {
        newTokens.add(token)
      } else {
        newTokens.addAll(token.split(tokenStartOffsets[i], affecting))
      }
    }
    // If every token was excluded, an empty token at the first token's start keeps content
    // present. It uses the greater of the first and last kinds.
    if(newTokens.isEmpty()) {
      val first = tokens.first()
      val mostUnknown = maxOf(first.kind, tokens.last().kind)
      newTokens.add(AstToken(first.element, TextRange(first.rangeInElement.start, first.rangeInElement.start), mostUnknown))
    }
    return AstTextContent(root, newTokens.toTypedArray())
  }

  private fun getAffectingExclusions(ranges: List<TextContent.Exclusion>, offsets: LongArray): Array<MutableList<TextContent.Exclusion>?> {
    val affectingExclusions = arrayOfNulls<MutableList<TextContent.Exclusion>>(tokens.size)
    for (range in ranges) {
      val emptyRange = range.start == range.end
      // An empty Exclude removes nothing, while an empty Unknown still marks a position.
      if (emptyRange && range.kind === TextContent.ExclusionKind.Exclude) continue
      val i1 = findTokenIndex(range.start, offsets)
      var i2 = findTokenIndex(range.end, offsets)
      // Steps i2 back over zero-length tokens, never below i1.
      while (i2 > 0 && tokens[i2].length.toInt() == 0 && i2 > i1) {
        i2--
      }
      for (i in i1..i2) {
        val affecting = affectingExclusions[i] ?: ArrayList<TextContent.Exclusion>().also { affectingExclusions[i] = it }
        affecting.add(range)
      }
    }
    return affectingExclusions
  }
}
