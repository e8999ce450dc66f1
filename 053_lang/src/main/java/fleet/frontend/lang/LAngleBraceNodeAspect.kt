/*
 * Decides whether typing '<' should offer a visible closing '>'. The shared entry point rejects
 * two cases: when there is no preceding non-whitespace leaf, and when '<' touches the previous
 * token and is immediately followed by an identifier character. Every other case goes to the
 * language-specific abstract check, which can use isTypeLikeIdentifier on the preceding token.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspectMap
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.frontend.lang.aspects.leafLeftSkipWhitespaces
import elnovia.model.components.editor.SuggestClosing

abstract class LAngleBraceNodeAspect(override val nodeType: Any, override val pairedNodeType: Any) : SimpleBraceNodeAspect {

  /**
   * Resolved lazily, so the aspect map is looked up only on first use.
   */
  protected val wsMap: NodeAspectMap<WhitespaceNodeAspect> by lazy { getAspectMap(WhitespaceNodeAspect.Id, WhitespaceNodeAspect::class) }

  override val symbol: String get() = "<"
  override val pairedSymbol: String get() = ">"

  override val isRight: Boolean get() = false

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    val prevElement = syntaxNode.leafLeftSkipWhitespaces(wsMap) ?: return SuggestClosing.None

    // This applies only when '<' is glued to the preceding token, as in "List<" but not "a < b".
    if (prevElement.endOffset == syntaxNode.startOffset) {
      // If the next element is identifier without spaces in between, we assume that it's identifier name and shouldn't suggest paired '>'
      val nextElement = syntaxNode.sequenceRight(true).firstOrNull { it.text.isNotEmpty() }
      if (nextElement != null) {
        if (nextElement.text.first().isJavaIdentifierPart()) {
          return SuggestClosing.None
        }
      }
    }

    return if (shouldSuggestClosing(prevElement, syntaxNode.startOffset)) SuggestClosing.Visible(symbol, pairedSymbol) else SuggestClosing.None
  }

  protected abstract fun shouldSuggestClosing(prevElement: SyntaxNode, offset: Long): Boolean

  protected fun isTypeLikeIdentifier(element: SyntaxNode): Boolean {
    val chars = element.text
    // For example, 'List' and 'T' qualify, while 'MAX_SIZE' and 'URL' fail because no later
    // character is lowercase.
    if (!chars.first().isUpperCase()) return false
    if (chars.length == 1) return true // 'T' technically could be a single-letter Type

    // match only camelCase, exclude UPPER_SNAKE_CASE or others
    return chars.drop(1).any { it.isLowerCase() }
  }
}
