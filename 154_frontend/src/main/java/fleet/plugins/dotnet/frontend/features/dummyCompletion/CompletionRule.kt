package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class CompletionRule(
  val name: String,
  private val grandParentTypes: List<Any>,
  private val parentTypes: List<Any>,
  private val nodeTypes: List<Any>,
  private val completion: (DummyCompletionRuleContext) -> DummyCompletionProvider?,
  private val firstNodeTypes: List<Any> = emptyList()
) {

  // An empty type list matches any node at that level
  fun fits(grandParent: SyntaxNode?, parent: SyntaxNode?, position: SyntaxNode, child: SyntaxNode? = null): Boolean {
    if (nodeTypes.isNotEmpty() && !nodeTypes.contains(position.type)) return false
    // [child] is the node below [position] on the way to the caret (null at the caret itself)
    if (firstNodeTypes.isNotEmpty() && !firstNodeTypes.contains(child?.type)) return false
    // A missing parent or grandparent matches only when null is among the listed types; otherwise
    // it fails a non-empty list.
    if (parentTypes.isNotEmpty() && !parentTypes.contains(parent?.type)) return false
    if (grandParentTypes.isNotEmpty() && !grandParentTypes.contains(grandParent?.type)) return false
    return true
  }

  /**
   * The rule's lambda may return null, meaning no completion at this position.
   */
  fun getCompletionProvider(position: SyntaxNode, scope: SyntaxNode): DummyCompletionProvider? =
    completion(DummyCompletionRuleContext(position, scope))
}
