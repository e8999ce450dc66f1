/*
 * Picks out the YAML syntax nodes whose text should be read: scalar values and comments each
 * become one text token spanning the whole node, and any other node yields null.
 */
package fleet.plugins.grazie.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementType
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes
import fleet.plugins.grazie.frontend.AstTextContent
import fleet.plugins.grazie.frontend.AstToken
import fleet.plugins.grazie.frontend.TextContent
import fleet.plugins.grazie.frontend.TextContentExtractor

object YamlTextContentExtractor : TextContentExtractor {
  /**
   * Holds the scalar token type plus the quoted, text and plain scalar value element types, and a
   * node of any other type is not treated as a text scalar.
   */
  private val ScalarTypes: Array<YAMLElementType> =
    arrayOf(YAMLTokenTypes.SCALAR_TEXT, YAMLElementTypes.SCALAR_QUOTED_STRING,
            YAMLElementTypes.SCALAR_TEXT_VALUE, YAMLElementTypes.SCALAR_PLAIN_VALUE)

  override suspend fun collectTextContent(root: SyntaxNode): TextContent? {
    if (isTextScalar(root) || isComment(root)) {
      return AstTextContent(root, listOf(AstToken(root, AstToken.Kind.Text)).toTypedArray())
    }
    return null
  }

  private fun isTextScalar(node: SyntaxNode): Boolean = node.type in ScalarTypes

  private fun isComment(node: SyntaxNode): Boolean = node.type == YAMLTokenTypes.COMMENT
}
