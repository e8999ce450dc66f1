/*
 * Predicate for filtering syntax node sequences; it is true only for JSON property nodes.
 */
package fleet.frontend.settings.changer

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object IsPropertyNode: (SyntaxNode) -> Boolean {
  override operator fun invoke(node: SyntaxNode): Boolean {
    return node.type == JsonElementTypes.PROPERTY
  }
}
