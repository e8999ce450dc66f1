/*
 * Registers the shell case keyword as a brace paired with esac, passing false like the other
 * opening tokens.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object Case : ShellBrace(ShTokenTypes.CASE, ShTokenTypes.ESAC, false)
