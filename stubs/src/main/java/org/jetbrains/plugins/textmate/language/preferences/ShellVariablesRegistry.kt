// Stand-in for the TextMate plugin's shell variables registry: variables looked up by name and scope.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

interface ShellVariablesRegistry {
  /** The variable named [name] whose selector best matches [scope], or null. */
  fun getVariableValue(name: String, scope: TextMateScope?): TextMateShellVariable?
}
