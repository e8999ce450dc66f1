package fleet.frontend.lang.aspects

import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspectMap
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The comment node of the tree under [root] that holds [offset], if any. */
fun commentAtOffset(root: SyntaxNode, offset: Long, nodeCommentsMap: NodeAspectMap<CommentNodeAspect>): SyntaxNode? =
  root.commentAtOffset(offset, nodeCommentsMap)
