/*
 * Pair predicate that is true when the second node's lToken() passes typeIs for
 * JSTokenTypes.COMMA, whatever the first node is.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object CommaBeforeCondition : (SyntaxNode, SyntaxNode) -> Boolean {
    override fun invoke(L: SyntaxNode, R: SyntaxNode) = R.lToken().typeIs(JSTokenTypes.COMMA)

}
