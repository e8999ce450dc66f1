/*
 * Decides whether a syntax node is a comment.
 */
package fleet.aiCompletion.frontend

import fleet.ast.CommentNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.getAspectMap

internal object AiCompletionGrazieTaskProviderDefaultImplsClosure5 : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    val commentNodeAspectMap = getAspectMap(CommentNodeAspect, CommentNodeAspect::class)
    // A node counts as a comment if its type implements CommentNodeAspect or has a
    // CommentNodeAspect registered in the map.
    val matches = (it.type is CommentNodeAspect) || (commentNodeAspectMap.get(it.type) != null)
    return matches
  }
}
