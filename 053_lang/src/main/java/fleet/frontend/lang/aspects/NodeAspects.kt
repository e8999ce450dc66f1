/*
 * Each helper resolves a node's aspect the same way: the node type itself if it is an A, otherwise
 * the map's entry for that type.
 */
package fleet.frontend.lang.aspects

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectMap
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode

inline fun <reified A : NodeAspect> SyntaxNode.getAspect(aspectMap: NodeAspectMap<A>): A? =
  ((type as? A) ?: aspectMap[type]) as A?

inline fun <reified A : NodeAspect> SyntaxNode.asAspect(aspectMap: NodeAspectMap<A>): NodeWithAspect<A>? =
  ((type as? A) ?: aspectMap[type])
    ?.let { IJNodeAspect(this, it as A) }

inline fun <reified A : NodeAspect> SyntaxNode.isAspect(aspectMap: NodeAspectMap<A>): Boolean =
  ((type as? A) ?: aspectMap[type]) != null
