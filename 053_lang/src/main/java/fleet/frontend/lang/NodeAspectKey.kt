/*
 * Pairs an aspect id with a node type to form a registration key.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

data class NodeAspectKey<A : NodeAspect>(
  val aspectId: NodeAspectId<out A>,
  val nodeType: Any,
)
