/*
 * Registers the PHP attribute opener "#[" as a left brace whose closing partner is "]".
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object AttributeLBracket : IntellijBrace(
  nodeType = PhpTokenTypes.ATTRIBUTE_START,
  pairedNodeType = PhpTokenTypes.chRBRACKET,
  isRight = false,
  symbol = "#[",
  pairedSymbol = "]"
)
