/*
 * Pair predicate that reads only the right node: true when typeIs matches r to COLON; l is
 * ignored.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object ColonRightPredicate : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(l: SyntaxNode, r: SyntaxNode): Boolean = r.typeIs(JSTokenTypes.COLON)
}
