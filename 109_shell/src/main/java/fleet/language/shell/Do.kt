/*
 * Registers do as a brace paired with done, passing false like the other opening tokens.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object Do : ShellBrace(ShTokenTypes.DO, ShTokenTypes.DONE, false)
