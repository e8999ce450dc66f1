/*
 * Registers the left curly token as a brace paired with the right curly, flag false.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object LBrace : ShellBrace(ShTokenTypes.LEFT_CURLY, ShTokenTypes.RIGHT_CURLY, false)
