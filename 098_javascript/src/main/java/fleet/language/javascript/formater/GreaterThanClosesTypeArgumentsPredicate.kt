/*
 * Pair predicate that reads only r: true when r is a GT token directly inside a
 * TYPE_ARGUMENT_LIST.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object GreaterThanClosesTypeArgumentsPredicate : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(l: SyntaxNode, r: SyntaxNode): Boolean {
    // The && short-circuit means parent() is only called when r is GT, and a GT under any other
    // parent gives false.
    return r.typeIs(JSTokenTypes.GT) && r.parent().typeIs(TypeScriptStubElementTypes.TYPE_ARGUMENT_LIST)
  }
}
