/*
 * Brace aspect whose node types and symbols are fixed at construction. shouldSuggestClosing offers
 * the paired symbol as a visible suggestion for every node.
 */
package fleet.language.go

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

import elnovia.model.components.editor.SuggestClosing

open class GoModBrace(
  override val nodeType: IElementType,
  override val pairedNodeType: IElementType,
  override val isRight: Boolean,
  override val symbol: String,
  override val pairedSymbol: String,
) : SimpleBraceNodeAspect {
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    return SuggestClosing.Visible(symbol, pairedSymbol)
  }
}
