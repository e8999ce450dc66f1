/*
 * Steps from a syntax node to its next sibling; the result may be null.
 */
package fleet.frontend.lang.commenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object CommentByBlockCommentHandlerTestSelectionForNonCommentsClosure : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(leaf: SyntaxNode): SyntaxNode? {
    return leaf.nextSibling()
  }
}
