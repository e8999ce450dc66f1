/*
 * Immutable node of a symbol outline: display data plus nested child symbols.
 */
package fleet.frontend.lang

import andel.text.TextRange
import elnovia.model.ThemeKey

data class SymbolTree(
  val key: SymbolTreeNodeKey,
  val name: String?,
  val range: TextRange?,
  val presentation: String?,
  val iconKey: ThemeKey<String>?,
  val nameRange: TextRange?,
  val children: List<SymbolTree>
)
