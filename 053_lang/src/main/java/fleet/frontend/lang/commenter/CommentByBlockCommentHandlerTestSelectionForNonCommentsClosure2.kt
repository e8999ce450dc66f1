/*
 * Tests whether a syntax node's start-to-end span intersects caretRange; every IntersectionType
 * except None counts as a hit.
 */
package fleet.frontend.lang.commenter

import andel.text.IntersectionType
import andel.text.TextRange
import andel.text.intersect
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class CommentByBlockCommentHandlerTestSelectionForNonCommentsClosure2(private val caretRange: TextRange) : (SyntaxNode) -> Boolean {
  override fun invoke(leaf: SyntaxNode): Boolean {
    return caretRange.intersect(TextRange(leaf.startOffset, leaf.endOffset)).second != IntersectionType.None
  }
}
