// Stand-in for the TextMate plugin's snippets registry: snippets looked up by scope.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

interface SnippetsRegistry {
  /** The snippets whose selector matches [scope]. */
  fun getAvailableSnippets(scope: TextMateScope?): Collection<TextMateSnippet>
}
