/*
 * Pair predicate that reads only l: true when l is an LT token directly inside a
 * TYPE_ARGUMENT_LIST.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object LessThanOpensTypeArgumentsPredicate : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(l: SyntaxNode, r: SyntaxNode): Boolean {
    // parent() is reached only when l is LT, and an LT under any other parent gives false.
    return l.typeIs(JSTokenTypes.LT) && l.parent().typeIs(TypeScriptStubElementTypes.TYPE_ARGUMENT_LIST)
  }
}
