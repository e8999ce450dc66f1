/*
 * Wraps findNextSymbolChildAspect as a node-to-aspect function, fixing the direction, aspect map
 * and offset at construction so callers pass only the syntax node.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspectMap
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.Direction

internal class StructuralSelectionFindNextSymbolClosure1x1(
  private val direction: Direction,
  private val aspectMap: NodeAspectMap<PresentableNodeAspect>,
  private val offset: Long,
) : (SyntaxNode) -> NodeWithAspect<PresentableNodeAspect>? {
  override fun invoke(node: SyntaxNode): NodeWithAspect<PresentableNodeAspect>? =
    findNextSymbolChildAspect(node, direction, aspectMap, offset)
}
