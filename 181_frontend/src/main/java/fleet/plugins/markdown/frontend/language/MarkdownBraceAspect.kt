/*
 * Base brace-pair aspect for markdown tokens, set up with the token types and symbols of both
 * sides. It decides whether the paired closing symbol is suggested.
 */
package fleet.plugins.markdown.frontend.language

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownTokenTypes

abstract class MarkdownBraceAspect(
  override val isRight: Boolean,
  override val nodeType: IElementType,
  override val pairedNodeType: IElementType,
  override val symbol: String,
  override val pairedSymbol: String
) : SimpleBraceNodeAspect {
  /**
   * Suggests closing only before a missing sibling, whitespace, end of line, or a closing paren,
   * bracket or angle; a sibling with a non-markdown type counts as missing, and before a word it
   * returns None.
   */
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    val nextLeaf = syntaxNode.nextSibling()
    val type = nextLeaf?.type as? IElementType
    if (type != null
        && type != MarkdownTokenTypes.WHITE_SPACE
        && type != MarkdownTokenTypes.EOL
        && type != MarkdownTokenTypes.RPAREN
        && type != MarkdownTokenTypes.RBRACKET
        && type != MarkdownTokenTypes.GT) return SuggestClosing.None

    return SuggestClosing.Visible(symbol, pairedSymbol)
  }
}
