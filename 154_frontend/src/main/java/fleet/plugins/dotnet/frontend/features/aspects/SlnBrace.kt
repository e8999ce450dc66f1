/*
 * Pairs braces and parentheses in solution files. Each nested object links one token type to its
 * partner, and isRight marks the closing side. Both symbols come from the token types' own text.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnTokenType
import elnovia.model.components.editor.SuggestClosing

open class SlnBrace(override val nodeType: SlnTokenType, override val pairedNodeType: SlnTokenType, override val isRight: Boolean) : SimpleBraceNodeAspect {
  override val symbol: String
    get() = nodeType.text

  override val pairedSymbol: String
    get() = pairedNodeType.text

  /**
   * Both opening and closing sides return a visible suggestion built from their own symbol and its
   * partner, whatever the node.
   */
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    return SuggestClosing.Visible(symbol, pairedSymbol)
  }

  object LBrace : SlnBrace(SlnToken.lBrace, SlnToken.rBrace, false)
  object RBrace : SlnBrace(SlnToken.rBrace, SlnToken.lBrace, true)
  object LParenth : SlnBrace(SlnToken.lParenth, SlnToken.rParenth, false)
  object RParenth : SlnBrace(SlnToken.rParenth, SlnToken.lParenth, true)
}
