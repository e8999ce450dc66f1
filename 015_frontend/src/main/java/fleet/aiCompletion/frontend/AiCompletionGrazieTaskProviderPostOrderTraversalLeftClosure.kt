/*
 * Steps one node leftward through a syntax tree, going into the previous sibling when there is one
 * and otherwise climbing to the parent.
 */
package fleet.aiCompletion.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object AiCompletionGrazieTaskProviderPostOrderTraversalLeftClosure : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? {
    val it = node.prevSibling()
    var result: SyntaxNode?
    if (it != null) {
      // Falls back to the sibling itself when lastLeaf() returns null.
      result = it.lastLeaf() ?: it
    }
    else {
      // With no previous sibling the walk goes up; at the root this is null.
      result = node.parent()
    }
    return result
  }
}
