package fleet.aiCompletion.frontend

import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.getAspectMap

/**
 * True when the node is a comment, either because its type is a CommentNodeAspect itself or
 * because the aspect map holds one for that type.
 */
internal object AiCompletionGrazieTaskProviderMatchWithAnchorsMatchingNodesOffsetsClosure1x1 : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    val aspectMap = getAspectMap<CommentNodeAspect>(
                                                    CommentNodeAspect,
                                                    CommentNodeAspect::class,
                                                   )
    // the node type itself may be the aspect, otherwise look it up in the aspect map
    val aspect: NodeAspect? = it.type as? CommentNodeAspect ?: aspectMap.get(it.type)
    return aspect != null
  }
}
