/*
 * Builds, on each call, a map from snippet name to a one-element list of descriptors for the
 * snippets available in the given scope.
 */
package fleet.plugins.textmate.frontend

import fleet.frontend.code.snippets.SnippetDescriptor
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

internal class TextMateSyntaxProviderRegisterSnippetsClosure(private val snippetsRegistry: SnippetsRegistry, private val textMateScope: TextMateScope) : Function0<Map<String, List<SnippetDescriptor>>> {
  /**
   * When two snippets share a name, associate keeps the later one.
   */
  override fun invoke(): Map<String, List<SnippetDescriptor>> =
    snippetsRegistry.getAvailableSnippets(textMateScope)
      .associate { s -> s.name to listOf(SnippetDescriptor(s.name, s.content, s.key, s.description, false)) }
}
