/*
 * Describes one side of a shell brace pair by its node type, paired type and side, and always
 * suggests a visible closing pair.
 */
package fleet.language.shell

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

import elnovia.model.components.editor.SuggestClosing

open class ShellBrace(override val nodeType: IElementType, override val pairedNodeType: IElementType, override val isRight: Boolean) : SimpleBraceNodeAspect {

  /**
   * This is recomputed from the element type's toString on each read, and nothing is stored.
   */
  override val symbol: String get() = nodeType.toString()

  override val pairedSymbol: String get() = pairedNodeType.toString()

  /**
   * The pair passed is the symbol and pairedSymbol, in that order.
   */
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing = SuggestClosing.Visible(symbol, pairedSymbol)
}
