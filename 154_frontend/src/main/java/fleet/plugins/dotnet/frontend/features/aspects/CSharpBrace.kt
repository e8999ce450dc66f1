/*
 * Describes C# brace, bracket and parenthesis tokens for brace matching. Each singleton pairs its
 * token type with the opposite one and flags whether it is the closing side. The shown symbols
 * come from the token types' text, and every brace asks for its paired symbol to be suggested
 * whatever the node.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenNodeType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import elnovia.model.components.editor.SuggestClosing

internal sealed class CSharpBrace(
  override val nodeType: CSharpTokenNodeType,
  override val pairedNodeType: CSharpTokenNodeType,
  override val isRight: Boolean
) : SimpleBraceNodeAspect {
  override val symbol: String get() = nodeType.text
  override val pairedSymbol: String get() = pairedNodeType.text

  /**
   * The node is not examined, so opening and closing braces alike get Visible(symbol,
   * pairedSymbol); e.g. RBrace passes its own text first and LBRACE's text second.
   */
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing =
    SuggestClosing.Visible(symbol, pairedSymbol)
  
  
  object LBrace : CSharpBrace(
    nodeType = CSharpTokenType.LBRACE, pairedNodeType = CSharpTokenType.RBRACE, isRight = false
  )

  object LBracket : CSharpBrace(
    nodeType = CSharpTokenType.LBRACKET, pairedNodeType = CSharpTokenType.RBRACKET, isRight = false
  )

  object LParenth : CSharpBrace(
    nodeType = CSharpTokenType.LPARENTH, pairedNodeType = CSharpTokenType.RPARENTH, isRight = false
  )
  object RBrace : CSharpBrace(
    nodeType = CSharpTokenType.RBRACE, pairedNodeType = CSharpTokenType.LBRACE, isRight = true
  )

  object RBracket : CSharpBrace(
    nodeType = CSharpTokenType.RBRACKET, pairedNodeType = CSharpTokenType.LBRACKET, isRight = true
  )

  object RParenth : CSharpBrace(
    nodeType = CSharpTokenType.RPARENTH, pairedNodeType = CSharpTokenType.LPARENTH, isRight = true
  )
}
