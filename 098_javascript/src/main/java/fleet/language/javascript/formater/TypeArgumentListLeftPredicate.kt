/*
 * Pair predicate true when the left node itself is a TYPE_ARGUMENT_LIST element, not one of its
 * tokens; r is ignored.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object TypeArgumentListLeftPredicate : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(l: SyntaxNode, r: SyntaxNode): Boolean = l.typeIs(TypeScriptStubElementTypes.TYPE_ARGUMENT_LIST)
}
