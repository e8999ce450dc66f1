/*
 * Brace aspect that recognizes syntax nodes by exact text match against a symbol and its paired
 * symbol.
 */
package fleet.plugins.textmate.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

import elnovia.model.components.editor.SuggestClosing

internal class TMBraceAspect(override val isRight: Boolean, override val symbol: String, override val pairedSymbol: String) : SimpleBraceNodeAspect {
  /**
   * Fresh placeholder objects; node matching relies on isNode and isPairedNode text comparison
   * instead.
   */
  override val nodeType = Any()
  override val pairedNodeType = Any()

  override fun isPairedNode(it: SyntaxNode) = it.text.contentEquals(pairedSymbol)

  override fun isNode(it: SyntaxNode) = it.text.contentEquals(symbol)

  /**
   * Always suggests the visible pairedSymbol, whatever the node.
   */
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing =
    SuggestClosing.Visible(symbol, pairedSymbol)
}
