/*
 * Registers the left paren token as a brace paired with the right paren, flag false.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object LParen : ShellBrace(ShTokenTypes.LEFT_PAREN, ShTokenTypes.RIGHT_PAREN, false)
