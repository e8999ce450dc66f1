/*
 * Maps an ancestor syntax node to the result of lastLeaf() on it, which can be null.
 */
package fleet.aiCompletion.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object AiCompletionGrazieTaskProviderMatchWithAnchorsScopeEndsClosure1x2 : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(ancestor: SyntaxNode): SyntaxNode? {
    return ancestor.lastLeaf()
  }
}
