/*
 * Registers fi as a brace paired back to if, passing true like the other closing tokens.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object Fi : ShellBrace(ShTokenTypes.FI, ShTokenTypes.IF, true)
