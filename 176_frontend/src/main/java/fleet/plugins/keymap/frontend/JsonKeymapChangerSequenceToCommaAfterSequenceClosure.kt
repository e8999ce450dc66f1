/*
 * Predicate for a rightward sibling walk that accepts the start node and every node that is not a
 * JSON object.
 */
package fleet.plugins.keymap.frontend

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class JsonKeymapChangerSequenceToCommaAfterSequenceClosure(private val startNode: SyntaxNode): (SyntaxNode) -> Boolean {
  /**
   * The start node is itself an object, so without the identity check it would be rejected at
   * once.
   */
  override fun invoke(it: SyntaxNode): Boolean { return it == startNode || it.type != JsonElementTypes.OBJECT }
}
