package fleet.language.json.formatter

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

// Breaks before a closing bracket unless the array is empty.
internal object JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x5x1 : (SyntaxNode, SyntaxNode) -> Boolean {
  /**
   * This pairs with the opening-bracket rule, so that an empty array gets no break on either side.
   */
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    R.type == JsonElementTypes.R_BRACKET && L.type != JsonElementTypes.L_BRACKET
}
