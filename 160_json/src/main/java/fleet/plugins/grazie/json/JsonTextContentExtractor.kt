/*
 * Wraps a JSON string literal or comment node as text content, making each direct child a text
 * token; any other node type yields null.
 */
package fleet.plugins.grazie.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.language.json.parser.isJsonComment
import fleet.plugins.grazie.frontend.AstTextContent
import fleet.plugins.grazie.frontend.AstToken
import fleet.plugins.grazie.frontend.TextContent
import fleet.plugins.grazie.frontend.TextContentExtractor

object JsonTextContentExtractor : TextContentExtractor {
  override suspend fun collectTextContent(root: SyntaxNode): TextContent? {
    if (!isStringLiteral(root) && !root.isJsonComment()) return null
    // Every direct child is marked Text whatever its own type, and grandchildren are not visited
    // separately.
    val texts = root.children()
      .map { AstToken(it, AstToken.Kind.Text) }
      .toList()

    return AstTextContent(root, texts.toTypedArray())
  }

  private fun isStringLiteral(node: SyntaxNode) = node.type == JsonElementTypes.STRING_LITERAL
}
