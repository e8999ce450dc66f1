/*
 * Registers the right paren token as a brace paired back to the left paren, flag true.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object RParen : ShellBrace(ShTokenTypes.RIGHT_PAREN, ShTokenTypes.LEFT_PAREN, true)
