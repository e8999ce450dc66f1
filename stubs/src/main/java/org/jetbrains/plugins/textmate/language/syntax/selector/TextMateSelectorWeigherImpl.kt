// Stand-in for the TextMate plugin's selector weigher: matches a scope selector against a scope chain.
package org.jetbrains.plugins.textmate.language.syntax.selector

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/**
 * A selector is a comma-separated list of alternatives; each alternative is a space-separated path of
 * scope names that must appear in this order in the scope chain (each name matching a scope name or its
 * dotted prefix), and may end with `- name` exclusions. The deeper the innermost matched scope, the
 * greater the weight.
 */
class TextMateSelectorWeigherImpl {
  fun weigh(selector: CharSequence, scope: TextMateScope): TextMateWeigh {
    val chain = generateSequence(scope) { it.parent }
      .mapNotNull { it.scopeName?.toString() }
      .toList().asReversed()
      .flatMap { it.split(' ').filter { part -> part.isNotEmpty() } }
    var best = TextMateWeigh.ZERO
    for (alternative in selector.toString().split(',')) {
      val weigh = weighAlternative(alternative.trim(), chain)
      if (weigh > best) best = weigh
    }
    return best
  }

  private fun weighAlternative(alternative: String, chain: List<String>): TextMateWeigh {
    var text = alternative
    var priority = TextMateWeigh.Priority.NORMAL
    if (text.startsWith("L:")) { priority = TextMateWeigh.Priority.HIGH; text = text.substring(2) }
    else if (text.startsWith("R:")) { priority = TextMateWeigh.Priority.LOW; text = text.substring(2) }
    val parts = text.split(" - ")
    val path = parts.first().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (path.isEmpty()) return TextMateWeigh(1, priority)
    for (exclusion in parts.drop(1)) {
      val excluded = exclusion.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
      if (excluded.isNotEmpty() && matchDepth(excluded, chain) >= 0) return TextMateWeigh.ZERO
    }
    val depth = matchDepth(path, chain)
    if (depth < 0) return TextMateWeigh.ZERO
    return TextMateWeigh((depth + 1) * 1000 + path.size * 10 + path.last().count { it == '.' } + 1, priority)
  }

  /** The chain index matched by the last name of [path], or -1 when the path does not match. */
  private fun matchDepth(path: List<String>, chain: List<String>): Int {
    var index = chain.lastIndex
    var innermost = -1
    for (name in path.asReversed()) {
      while (index >= 0 && !matches(name, chain[index])) index--
      if (index < 0) return -1
      if (innermost < 0) innermost = index
      index--
    }
    return innermost
  }

  private fun matches(name: String, scopeName: String): Boolean =
    name == "*" || scopeName == name || scopeName.startsWith("$name.")
}
