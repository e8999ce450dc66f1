/*
 * Returns true for DOC_COMMENT and C_STYLE_COMMENT tokens, the two types where the comment indent
 * rule starts; every other type yields false.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

object CommentStartsAt : ((SyntaxNode) -> Boolean) {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == JSTokenTypes.DOC_COMMENT || node.type == JSTokenTypes.C_STYLE_COMMENT
    }
}
