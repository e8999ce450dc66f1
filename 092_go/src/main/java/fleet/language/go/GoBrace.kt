/*
 * Describes a Go brace pair and decides whether typing an opening brace should offer its closing
 * partner. A right brace never suggests anything. A left brace suggests closing only when the next
 * node, after skipping error elements, is one of the allowed tokens, is absent, or is an empty
 * statement with nothing after it.
 */
package fleet.language.go

import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

internal open class GoBrace(
    override val nodeType: IElementType,
    override val pairedNodeType: IElementType,
    override val isRight: Boolean,
) : SimpleBraceNodeAspect {
  override val symbol: String = nodeType.toString()
  override val pairedSymbol: String = pairedNodeType.toString()

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    if (isRight) return SuggestClosing.None
    // Null when nothing follows the brace, and then closing is suggested.
    val next = syntaxNode.skipForward(TokenType.ERROR_ELEMENT, true)
    val nextType = next?.type as? IElementType
    if (nextType != null && nextType !in allowedNext) {
      // An empty statement passes only when it is the last node. Any further node blocks the
      // suggestion.
      if (nextType != GoTypes.EMPTY_STATEMENT) return SuggestClosing.None
      if (next.skipForward(TokenType.ERROR_ELEMENT, true) != null) return SuggestClosing.None
    }
    return SuggestClosing.Visible(symbol, pairedSymbol)
  }

  companion object {
    /**
     * Tokens after which an inserted closing brace does not split existing code: separators,
     * closing brackets, an opening brace, comments and whitespace.
     */
    private val allowedNext =
      TokenSet.create(
        GoTypes.SEMICOLON,
        GoTypes.COMMA,
        GoTypes.RPAREN,
        GoTypes.RBRACK,
        GoTypes.RBRACE,
        GoTypes.LBRACE,
        *GoParserDefinition.Lazy.COMMENTS.types,
        *GoParserDefinition.Lazy.WHITESPACES.types
      )
  }
}
