/*
 * Declares '{' as a left brace paired with '}' for PHP brace handling.
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object LBrace : IntellijBrace(
  nodeType = PhpTokenTypes.chLBRACE,
  pairedNodeType = PhpTokenTypes.chRBRACE,
  isRight = false,
  symbol = "{",
  pairedSymbol = "}"
)
