package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

/**
 * Description of word in the source text.
 *
 * Should be contributed for nodes tagged with [NodeType.WORD].
 */

object WordNodeAspect : NodeAspect, NodeAspectId<WordNodeAspect>
