/*
 * A predicate that is true only for syntax nodes whose type is the JSON DOUBLE_QUOTED_STRING
 * element type.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object SchemaBasedCompletionProviderContextsLangsRawStringClosure2 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return node.type == JsonElementTypes.DOUBLE_QUOTED_STRING
  }
}
