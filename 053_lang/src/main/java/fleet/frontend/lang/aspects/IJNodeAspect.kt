package fleet.frontend.lang.aspects

import fleet.ast.NodeAspect
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** A syntax tree node with the aspect found for its type. */
data class IJNodeAspect<out A : NodeAspect>(override val node: SyntaxNode, override val aspect: A) : NodeWithAspect<A>
