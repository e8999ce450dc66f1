/*
 * Wraps a TextMateScope in an inline value class, usually without a separate allocation.
 */
package fleet.plugins.textmate.frontend

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

@JvmInline
internal value class TMSelector(val scope: TextMateScope) {
  companion object {
    /**
     * Shared selector wrapping TextMateScope.EMPTY.
     */
    val empty: TMSelector = TMSelector(TextMateScope.EMPTY)
  }
}
