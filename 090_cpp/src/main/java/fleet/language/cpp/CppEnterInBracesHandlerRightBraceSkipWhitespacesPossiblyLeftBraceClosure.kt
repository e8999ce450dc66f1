/*
 * Predicate that accepts any syntax node except whitespace, so left braces and other tokens both
 * pass.
 */
package fleet.language.cpp

import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object CppEnterInBracesHandlerRightBraceSkipWhitespacesPossiblyLeftBraceClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean = TokenType.WHITE_SPACE != it.type
}
