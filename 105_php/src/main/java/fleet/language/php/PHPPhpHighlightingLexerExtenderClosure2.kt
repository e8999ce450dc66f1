/*
 * Creates a new PHP string-literal lexer bound to STRING_LITERAL on every call for highlighting
 * extension, whatever token type is passed in.
 */
package fleet.language.php

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.php.lang.lexer.PhpStringLiteralLexer
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object PHPPhpHighlightingLexerExtenderClosure2 : (IElementType) -> Lexer {
  override fun invoke(tokenType: IElementType): Lexer {
    return PhpStringLiteralLexer(PhpTokenTypes.STRING_LITERAL, 2)
  }
}
