/*
 * Decides, for one CSS brace pair, whether the editor should offer the matching brace, judging
 * only by the type of the node that follows.
 */
package fleet.language.css

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

/**
 * Each instance holds one brace kind: its node type, its partner's type, its side and both
 * symbols; shouldSuggestClosing uses only the two symbols.
 */
class CssBraceAspect(
  override val nodeType: IElementType,
  override val pairedNodeType: IElementType,
  override val isRight: Boolean,
  override val symbol: String,
  override val pairedSymbol: String
) : SimpleBraceNodeAspect {

  // Offer the closing brace only at the end of input or before whitespace, comments or delimiters.
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    // Error elements are passed to skipForward so they are skipped when finding the following
    // node.
    val nextNext = syntaxNode.skipForward(TokenType.ERROR_ELEMENT, true)
    // A missing node, or one whose type is not an IElementType, gives null, which counts as end of
    // input.
    val type = nextNext?.type as? IElementType
    return if (type == null ||
               CssElementTypes.COMMENTS.contains(type) ||
               CssElementTypes.WHITESPACES.contains(type) ||
               type == CssElementTypes.CSS_SEMICOLON ||
               type == CssElementTypes.CSS_COMMA ||
               type == CssElementTypes.CSS_RPAREN ||
               type == CssElementTypes.CSS_LBRACE ||
               type == CssElementTypes.CSS_RBRACE ||
               type == CssElementTypes.CSS_RBRACKET
    ) {
      // For example, a "(" followed by ";" offers ")".
      SuggestClosing.Visible(symbol, pairedSymbol)
    } else {
      SuggestClosing.None
    }
  }
}
