/*
 * Predicate over syntax nodes that is true only when a node is neither whitespace nor a
 * right-brace token.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object CppEnterInBracesHandlerLeftBraceSkipWhitespacesPossiblyRightBraceClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean = it.type != TokenType.WHITE_SPACE && it.type != CppTokenTypes.RBRACE
}
