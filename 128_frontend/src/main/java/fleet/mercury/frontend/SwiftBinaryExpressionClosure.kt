/*
 * Predicate that keeps a syntax node only when its type is neither a comment nor a whitespace
 * token.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

internal object SwiftBinaryExpressionClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type !in SwiftTokenTypes.COMMENTS_WHITESPACES.types
}
