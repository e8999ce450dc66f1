package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class SchemaBasedCompletionProviderSuitablePropertyThroughParentClosure(private val node: SyntaxNode) : () -> SyntaxNode? {
  override fun invoke(): SyntaxNode? {
    val immediateParent: SyntaxNode? = node.parent()
    // A key inside a string literal sits one level deeper than the property.
    val targetParent: SyntaxNode? = when (immediateParent?.type) {
      JsonElementTypes.STRING_LITERAL -> immediateParent?.parent()
      else -> immediateParent
    }

    // Yields a node only when it is a PROPERTY; a null parent or any other type gives null.
    return targetParent.takeIf { at: SyntaxNode? -> at != null && at.type == JsonElementTypes.PROPERTY }
  }
}
