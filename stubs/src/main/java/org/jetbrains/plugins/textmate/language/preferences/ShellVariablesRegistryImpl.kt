// Stand-in for the TextMate plugin's shell variables registry, holding variables in memory.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.language.syntax.selector.TextMateSelectorWeigherImpl

class ShellVariablesRegistryImpl : ShellVariablesRegistry {
  private val variables = HashMap<String, MutableList<TextMateShellVariable>>()

  @Synchronized
  fun addVariable(variable: TextMateShellVariable) {
    variables.getOrPut(variable.name) { ArrayList() }.add(variable)
  }

  @Synchronized
  override fun getVariableValue(name: String, scope: TextMateScope?): TextMateShellVariable? {
    if (scope == null) return null
    val weigher = TextMateSelectorWeigherImpl()
    return variables[name].orEmpty()
      .map { it to weigher.weigh(it.scopeName, scope) }
      .filter { it.second.weigh > 0 }
      .maxByOrNull { it.second }
      ?.first
  }
}
