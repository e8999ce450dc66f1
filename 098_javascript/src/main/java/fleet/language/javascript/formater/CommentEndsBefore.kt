/*
 * Gives the node that follows a comment, so the comment indent rule stops just before it.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next

object CommentEndsBefore : ((SyntaxNode) -> SyntaxNode?) {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        // The result of next() is returned unchanged, null included.
        val next = node.next()
        return next
    }

}
