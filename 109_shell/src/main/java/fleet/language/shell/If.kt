/*
 * Registers if as a brace paired with fi, passing false like the other opening tokens.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object If : ShellBrace(ShTokenTypes.IF, ShTokenTypes.FI, false)
