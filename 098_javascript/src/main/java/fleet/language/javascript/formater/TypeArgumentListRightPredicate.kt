/*
 * Pair predicate true when the right node itself is a TYPE_ARGUMENT_LIST element, not one of its
 * tokens; l is ignored.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object TypeArgumentListRightPredicate : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(l: SyntaxNode, r: SyntaxNode): Boolean = r.typeIs(TypeScriptStubElementTypes.TYPE_ARGUMENT_LIST)
}
