package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The aspect of kind [id] of this node: its type itself when it is one, else the one registered for its type. */
inline fun <reified A : NodeAspect> SyntaxNode.getAspect(id: NodeAspectId<A>): A? =
  (type as? A) ?: getAspectMap(id, A::class)[type]

inline fun <reified A : NodeAspect> SyntaxNode.isAspect(id: NodeAspectId<A>): Boolean = getAspect(id) != null
