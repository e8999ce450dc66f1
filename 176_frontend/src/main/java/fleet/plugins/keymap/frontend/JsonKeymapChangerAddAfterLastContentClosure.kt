/*
 * Predicate that accepts every syntax node except the two given nodes, compared by equality.
 */
package fleet.plugins.keymap.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class JsonKeymapChangerAddAfterLastContentClosure(private val first: SyntaxNode,private val last: SyntaxNode): (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean { return it != first && it != last }
}
