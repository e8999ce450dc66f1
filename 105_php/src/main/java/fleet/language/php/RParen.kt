/*
 * Declares the ")" parenthesis, paired with "(".
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object RParen : IntellijBrace(PhpTokenTypes.chRPAREN, PhpTokenTypes.chLPAREN, true, ")", "(")
