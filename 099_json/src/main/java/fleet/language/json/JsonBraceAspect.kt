package fleet.language.json

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

/**
 * Describes one JSON brace pair by its two token types. The text of each brace comes from its
 * type's toString(), so the symbols shown are those types' printed names. Closing is always
 * suggested and visible, whatever the node.
 */
internal open class JsonBraceAspect(override val nodeType: IElementType,
                                   override val pairedNodeType: IElementType,
                                   override open val isRight: Boolean) : SimpleBraceNodeAspect {
  override val symbol: String
      get() = nodeType.toString()
  override val pairedSymbol: String
      get() = pairedNodeType.toString()

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing = SuggestClosing.Visible(symbol, pairedSymbol)
}
