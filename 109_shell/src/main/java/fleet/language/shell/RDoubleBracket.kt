/*
 * Registers the right double bracket as a brace paired back to the left double bracket, flag true.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object RDoubleBracket : ShellBrace(ShTokenTypes.RIGHT_DOUBLE_BRACKET, ShTokenTypes.LEFT_DOUBLE_BRACKET, true)
