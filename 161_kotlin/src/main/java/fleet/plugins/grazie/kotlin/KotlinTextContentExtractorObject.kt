package fleet.plugins.grazie.kotlin

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import fleet.plugins.grazie.frontend.AstTextContent
import fleet.plugins.grazie.frontend.AstToken
import fleet.plugins.grazie.frontend.TextContent
import fleet.plugins.grazie.frontend.TextContentExtractor

/**
 * The prose of Kotlin code: comments, without their delimiters and leading stars, and the literal parts of strings.
 * Any other node has none.
 */
object KotlinTextContentExtractor : TextContentExtractor {
  override suspend fun collectTextContent(element: SyntaxNode): TextContent? {
    val type = element.type
    return when {
      type == KtTokens.EOL_COMMENT || type == KtTokens.BLOCK_COMMENT || type == KtTokens.DOC_COMMENT -> commentContent(element)
      type == KtTokens.REGULAR_STRING_PART -> AstTextContent(element, arrayOf(AstToken(element, AstToken.Kind.Text)))
      else -> null
    }
  }

  private fun commentContent(comment: SyntaxNode): TextContent? {
    val text = comment.text.toString()
    val prefix = when {
      text.startsWith("/**") -> 3
      text.startsWith("/*") || text.startsWith("//") -> 2
      else -> 0
    }
    val suffix = if (!text.startsWith("//") && text.endsWith("*/")) 2 else 0
    if (prefix + suffix >= text.length) return null
    val exclusions = listOfNotNull(
      TextContent.Exclusion.exclude(TextRange(0L, prefix.toLong())).takeIf { prefix > 0 },
      TextContent.Exclusion.exclude(TextRange((text.length - suffix).toLong(), text.length.toLong())).takeIf { suffix > 0 },
    )
    return AstTextContent(comment, arrayOf(AstToken(comment, AstToken.Kind.Text)))
      .excludeRanges(exclusions)
      .removeIndents(setOf(' ', '\t', '*'))
      .trimWhitespace()
  }
}
