/*
 * Declares '(' as a left brace paired with ')' for PHP brace handling.
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object LParen : IntellijBrace(
  nodeType = PhpTokenTypes.chLPAREN,
  pairedNodeType = PhpTokenTypes.chRPAREN,
  isRight = false,
  symbol = "(",
  pairedSymbol = ")"
)
