// Stand-in for the TextMate plugin's snippets registry, holding snippets in memory.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.language.syntax.selector.TextMateSelectorWeigherImpl
import java.util.concurrent.CopyOnWriteArrayList

class SnippetsRegistryImpl : SnippetsRegistry {
  private val snippets = CopyOnWriteArrayList<TextMateSnippet>()

  fun register(snippet: TextMateSnippet) {
    snippets.add(snippet)
  }

  override fun getAvailableSnippets(scope: TextMateScope?): Collection<TextMateSnippet> {
    if (scope == null) return emptyList()
    val weigher = TextMateSelectorWeigherImpl()
    return snippets.filter { weigher.weigh(it.scopeSelector, scope).weigh > 0 }
  }
}
