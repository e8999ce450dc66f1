/*
 * Declares the "}" brace, paired with "{".
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object RBrace : IntellijBrace(PhpTokenTypes.chRBRACE, PhpTokenTypes.chLBRACE, true, "}", "{")
