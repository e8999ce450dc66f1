package fleet.language.json

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

private open class JsonBraceAspect(override val nodeType: IElementType,
                                   override val pairedNodeType: IElementType,
                                   override open val isRight: Boolean) : SimpleBraceNodeAspect {
  /**
   * Brace text defaults to the token type's string form; subclasses may override it when that
   * differs from the literal character.
   */
  open val symbol: String
      get() = nodeType.toString()
  open val pairedSymbol: String
      get() = pairedNodeType.toString()

  /**
   * By default the paired closing brace is always suggested visibly.
   */
  open fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing = SuggestClosing.Visible(symbol, pairedSymbol)
}
