package fleet.plugins.textmate.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.TextAttributesKey
import org.jetbrains.plugins.textmate.language.syntax.selector.TextMateSelectorWeigherImpl
import java.util.Optional

class TextMateHighlighter {
  private val textAttrBySelector = mutableMapOf<TMSelector, Optional<List<String>>>()
  fun tmNodeHighlighter(node: SyntaxNode): List<TextAttributesKey>? {
    val lexerElement = ((node.type as? TMElementType)?.scope) ?: return null
    // Misses are cached as an empty Optional, because a null result from computeIfAbsent would not
    // be stored and would be recomputed each time.
    return textAttrBySelector.computeIfAbsent(TMSelector(lexerElement)) { Optional.ofNullable(applicable(it)) }.orNull()?.mapNotNull { tmScopeToTextAttributesKey[it] }
  }

  private fun <T> Optional<T>.orNull(): T? = orElse(null)

  /**
   * Returns every known scope key whose weigh against the selector is positive, or null when none
   * match.
   */
  private fun applicable(scope: TMSelector): List<String>? {
    val myWeigher = TextMateSelectorWeigherImpl()
    return tmScopeToTextAttributesKey.keys.map { it to myWeigher.weigh(it, scope.scope) }
      .filter { it.second.weigh > 0 }
      .map { it.first }
      .ifEmpty { null }
  }
}
