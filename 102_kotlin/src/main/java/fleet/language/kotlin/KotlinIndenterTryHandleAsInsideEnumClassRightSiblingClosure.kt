/*
 * Predicate that reports whether a syntax node's element type belongs to the Kotlin whitespace
 * token set.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.kotlin.navigator.getTypeAsIElementType
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object KotlinIndenterTryHandleAsInsideEnumClassRightSiblingClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    // Comments and every other token type give false.
    return KtTokens.WHITESPACES.contains(it.getTypeAsIElementType())
  }
}
