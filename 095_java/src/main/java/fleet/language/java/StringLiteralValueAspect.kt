package fleet.language.java

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.ValueNodeAspect

/**
 * Value aspect for literals wrapped in three-character delimiters on both sides.
 */
class StringLiteralValueAspect internal constructor() : ValueNodeAspect() {
  /**
   * Node spanning 10..20 yields 13..17; nodes under six characters give start after end.
   */
  override fun valueTextRange(node: SyntaxNode): TextRange {
    // Cut the triple quotes out of the value
    return TextRange(node.startOffset + 3, node.endOffset - 3)
  }
}
