/*
 * Registers the right square token as a brace paired back to the left square, flag true.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object RBracket : ShellBrace(ShTokenTypes.RIGHT_SQUARE, ShTokenTypes.LEFT_SQUARE, true)
