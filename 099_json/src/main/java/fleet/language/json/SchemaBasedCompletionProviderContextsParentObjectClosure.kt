/*
 * Maps a syntax node to its parent node, and the result is nullable.
 */
package fleet.language.json

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object SchemaBasedCompletionProviderContextsParentObjectClosure : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? = node.parent()
}
