/*
 * Successor function for generateSequence that steps from a syntax node to its next sibling.
 */
package fleet.frontend.settings.changer

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object NextSibling : (SyntaxNode) -> SyntaxNode? {
  override operator fun invoke(node: SyntaxNode): SyntaxNode? {
    return node.nextSibling()
  }
}
