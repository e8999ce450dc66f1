/*
 * Registers the right curly token as a brace paired back to the left curly, flag true.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object RBrace : ShellBrace(ShTokenTypes.RIGHT_CURLY, ShTokenTypes.LEFT_CURLY, true)
