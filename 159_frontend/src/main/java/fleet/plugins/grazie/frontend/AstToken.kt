/*
 * Represents a slice of a syntax node as a token of kind Text, Markup or Unknown, with its
 * absolute range and text derived from the node's start offset. split cuts a token around
 * exclusion ranges into text pieces and zero-width Markup or Unknown placeholders.
 */
package fleet.plugins.grazie.frontend

import andel.text.TextRange
import andel.text.shift
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.getLength

/**
 * [element] is a reference to an AST element, [rangeInElement] - taking element's start offset being 0.
 */
data class AstToken(
  val element: SyntaxNode,
  val rangeInElement: TextRange,
  val kind: Kind
) {
  /**
   * Absolute range: the node-relative range moved by the node's start offset.
   */
  val range = shift(rangeInElement, element.startOffset)
  val text: CharSequence = element.text.subSequence(rangeInElement.start.toInt(), rangeInElement.end.toInt())

  /**
   * Covers the whole node, from 0 to its length.
   */
  constructor(element: SyntaxNode, kind: Kind) : this(element, TextRange(0, element.getLength()), kind)

  /**
   * Markup and Unknown print as a one-character marker; Text uses the data-class form.
   */
  override fun toString(): String = when (kind) {
    Kind.Markup -> "*"
    Kind.Unknown -> "?"
    else -> super.toString()
  }

  val length
    get() = range.length

  enum class Kind {
    Text, Markup, Unknown
  }

  /**
   * Text between exclusions becomes copies of this token, and each non-Exclude exclusion leaves an
   * empty token at its start. For example, with tokenStart 10, length 8 and a Markup exclusion
   * [12,14), the result is [0,2), an empty Markup at 2, and [4,8).
   */
  fun split(tokenStart: Long, affecting: List<TextContent.Exclusion>): List<AstToken> {
    val tokenEnd = tokenStart + length
    // A single exclusion strictly enclosing the token removes it entirely.
    if (affecting.size == 1 && affecting[0].start < tokenStart && affecting[0].end > tokenEnd) return emptyList()
    val shreds = mutableListOf<AstToken>()
    val startInElement: Long = rangeInElement.start
    var prevEnd = tokenStart
    for (range in affecting) {
      if (range.start > prevEnd) {
        val start = startInElement + prevEnd - tokenStart
        shreds.add(copy(rangeInElement = TextRange(start, start + range.start - prevEnd)))
      }
      if (range.kind != TextContent.ExclusionKind.Exclude) {
        val tokenKind = if (range.kind == TextContent.ExclusionKind.Markup) Kind.Markup else Kind.Unknown
        val start = rangeInElement.start + (range.start - tokenStart)
        shreds.add(AstToken(element, TextRange(start, start), tokenKind))
      }
      prevEnd = range.end
    }

    // Text after the last exclusion, up to the token's end, becomes a final piece.
    val lastRange = affecting.last()
    if (tokenEnd > lastRange.end) {
      shreds.add(copy(rangeInElement = TextRange(rangeInElement.start + (lastRange.end - tokenStart), rangeInElement.start + length)))
    }

    return shreds
  }
}
