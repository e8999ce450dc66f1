/*
 * A predicate that is true only for syntax nodes whose type is the JSON STRING_LITERAL element
 * type.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object SchemaBasedCompletionProviderContextsLangsRawStringClosure : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return node.type == JsonElementTypes.STRING_LITERAL
  }
}
