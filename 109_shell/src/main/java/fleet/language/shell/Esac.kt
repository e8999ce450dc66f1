/*
 * Registers esac as a brace paired back to case, passing true like the other closing tokens.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes

internal object Esac : ShellBrace(ShTokenTypes.ESAC, ShTokenTypes.CASE, true)
