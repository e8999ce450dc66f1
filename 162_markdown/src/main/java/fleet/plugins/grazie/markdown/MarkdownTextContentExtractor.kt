/*
 * Turns a Markdown paragraph or header-content node into a flat list of text and markup tokens for
 * text checking. collectTextContent rejects other node types, walks the whole subtree depth-first
 * through traverse, and tags each node by its token type. It then trims leading and trailing
 * whitespace tokens before wrapping the rest in AstTextContent.
 */
package fleet.plugins.grazie.markdown

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.grazie.frontend.AstTextContent
import fleet.plugins.grazie.frontend.AstToken
import fleet.plugins.grazie.frontend.TextContent
import fleet.plugins.grazie.frontend.TextContentExtractor
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.flavours.gfm.GFMTokenTypes

object MarkdownTextContentExtractor : TextContentExtractor {
  override suspend fun collectTextContent(root: SyntaxNode): TextContent? {
    if (!(root.isParagraph() || root.isHeaderContent())) return null

    val list = mutableListOf<AstToken>()
    // No shouldExpand filter is passed, so nodes of other types are skipped but their descendants
    // are still visited.
    root.traverse(withSelf = true).forEach {
      if (it.type in PlainText) {
        list.add(AstToken(it, AstToken.Kind.Text))
      }

      if (it.type in Markup) {
        list.add(AstToken(it, AstToken.Kind.Markup))
      }

      // Whitespace inside a line counts as text; bare line breaks are skipped
      if (it.type == MarkdownTokenTypes.WHITE_SPACE && it.text != "\n") {
        list.add(AstToken(it, AstToken.Kind.Text))
      }
    }

    // Whitespace is trimmed only at the ends. For example, tokens [WS, TEXT, WS, TEXT, WS] become
    // [TEXT, WS, TEXT].
    return AstTextContent(
      root = root,
      tokens = list.dropWhile { it.element.type == MarkdownTokenTypes.WHITE_SPACE }
        .dropLastWhile { it.element.type == MarkdownTokenTypes.WHITE_SPACE }
        .toTypedArray()
    )
  }

  /**
   * Emphasis, tilde and backtick delimiters are tagged as markup rather than dropped, so their
   * positions stay in the token list.
   */
  private val Markup: Set<IElementType> =
    setOf(MarkdownTokenTypes.EMPH, GFMTokenTypes.TILDE, MarkdownTokenTypes.BACKTICK)

  private val PlainText: Set<IElementType> =
    setOf(MarkdownTokenTypes.TEXT, MarkdownTokenTypes.SINGLE_QUOTE, MarkdownTokenTypes.DOUBLE_QUOTE)
}

private val HeaderContentTypes: Array<IElementType> =
  arrayOf(MarkdownTokenTypes.ATX_CONTENT, MarkdownTokenTypes.SETEXT_CONTENT)

private fun SyntaxNode.isParagraph(): Boolean = type == MarkdownElementTypes.PARAGRAPH

private fun SyntaxNode.isHeaderContent(): Boolean = type in HeaderContentTypes
