/*
 * Adds the brace text, its partner's text and a per-node closing suggestion.
 */
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.SuggestClosing

interface SingleCharBraceNodeAspect: BraceNodeAspect {
  val symbol: String
  val pairedSymbol: String
  
  fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing
}
