/*
 * Node aspect looked up through its Id companion, exposing a side flag and a pair lookup that may
 * return null.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface BraceNodeAspect: NodeAspect {
  companion object Id : NodeAspectId<BraceNodeAspect>
  val isRight: Boolean
  fun findPair(syntaxNode: SyntaxNode): SyntaxNode?
}
