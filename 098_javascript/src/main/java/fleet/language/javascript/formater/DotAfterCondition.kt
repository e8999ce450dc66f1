/*
 * Pair predicate that is true when the first node's rToken() passes typeIs for JSTokenTypes.DOT,
 * whatever the second node is.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object DotAfterCondition : (SyntaxNode, SyntaxNode) -> Boolean {
    override fun invoke(L: SyntaxNode, R: SyntaxNode) = L.rToken().typeIs(JSTokenTypes.DOT)

}
