/*
 * Registers done as a brace paired back to do, passing true like the other closing tokens.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object Done : ShellBrace(ShTokenTypes.DONE, ShTokenTypes.DO, true)
