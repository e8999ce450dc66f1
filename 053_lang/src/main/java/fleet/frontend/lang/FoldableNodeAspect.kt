/*
 * Node aspect that reports the foldable text ranges of a syntax node, plus optional placeholder
 * text.
 */
package fleet.frontend.lang

import andel.text.TextRange
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface FoldableNodeAspect : NodeAspect {
  fun foldableRegions(node: SyntaxNode): List<TextRange>
  /**
   * The defaults give no placeholder and leave regions unfolded.
   */
  fun placeholder(node: SyntaxNode): String? = null
  fun defaultFolded(node: SyntaxNode, textRange: TextRange): Boolean = false
  companion object Id : NodeAspectId<FoldableNodeAspect>
}
