/*
 * Base for folds that cover exactly one node's full text range. The placeholder is a fixed string
 * that does not depend on the node's content.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect

abstract class SingleNodeFolding(private val placeholder: String) : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    return listOf(node.getTextRange())
  }

  override fun placeholder(node: SyntaxNode): String? {
    return placeholder
  }
}
