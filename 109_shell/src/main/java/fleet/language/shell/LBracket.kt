/*
 * Registers the left square token as a brace paired with the right square, flag false.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object LBracket : ShellBrace(ShTokenTypes.LEFT_SQUARE, ShTokenTypes.RIGHT_SQUARE, false)
