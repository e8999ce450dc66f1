/*
 * Supplies a new PhpDoc lexer on every call for highlighting extension, ignoring the token type it
 * is given.
 */
package fleet.language.php

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocLexer

internal object PHPPhpHighlightingLexerExtenderClosure : (IElementType) -> Lexer {
  override fun invoke(tokenType: IElementType): Lexer {
    return PhpDocLexer()
  }
}
