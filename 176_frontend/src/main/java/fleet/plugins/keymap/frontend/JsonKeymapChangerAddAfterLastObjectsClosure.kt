/*
 * Predicate that accepts only syntax nodes whose type is a JSON object.
 */
package fleet.plugins.keymap.frontend

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsonKeymapChangerAddAfterLastObjectsClosure: (SyntaxNode) -> Boolean {
  /**
   * Commas, whitespace and other token nodes are rejected.
   */
  override fun invoke(it: SyntaxNode): Boolean { return (it.type == JsonElementTypes.OBJECT) }
}
