/*
 * Predicate that accepts only syntax nodes whose type is a JSON property.
 */
package fleet.plugins.keymap.frontend

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsonKeymapChangerKeymapArrayContextChangePropertiesClosure2x1: (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean { return (it.type == JsonElementTypes.PROPERTY) }
}
