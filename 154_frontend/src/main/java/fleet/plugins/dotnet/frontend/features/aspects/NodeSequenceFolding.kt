/*
 * Base for folds that start at a node and end at a later leaf of a given end type. The region
 * spans from the node's start to that leaf's end, and the placeholder is a fixed string.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.firstRightLeafOrNull

abstract class NodeSequenceFolding(
  private val placeholder: String,
  val endNodeType: Any
) : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    // If no matching end leaf is found, the sequence is left unfolded.
    val end = node.firstRightLeafOrNull(endNodeType) ?: return emptyList()
    return listOf(TextRange(node.startOffset, end.endOffset))
  }

  override fun placeholder(node: SyntaxNode): String? {
    return placeholder
  }

}
