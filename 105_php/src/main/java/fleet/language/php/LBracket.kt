/*
 * Declares '[' as a left brace paired with ']' for PHP brace handling.
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object LBracket : IntellijBrace(
  nodeType = PhpTokenTypes.chLBRACKET,
  pairedNodeType = PhpTokenTypes.chRBRACKET,
  isRight = false,
  symbol = "[",
  pairedSymbol = "]"
)
