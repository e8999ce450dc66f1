package fleet.plugins.markdown.frontend.language

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.quoteHandler.LiteralWithQuoteTokensAstQuoteHandler
import fleet.frontend.lang.quoteHandler.QuoteHandler
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes

/** The colors of Markdown documents. */
internal val markdownEditorScheme = EditorSchemeGenerator(markdownLanguageId.name)

/**
 * The color of a Markdown syntax node: headers, bold and italic text, code (spans, indented blocks and fences) and
 * link destinations; null leaves the node uncolored.
 */
fun markdownNodeHighlighter(node: SyntaxNode): TextAttributesKey? {
  val type = node.type as? IElementType ?: return null
  return when {
    type.isHeaderType -> markdownEditorScheme.markupHeading
    type == MarkdownElementTypes.STRONG -> markdownEditorScheme.markupBold
    type == MarkdownElementTypes.EMPH -> markdownEditorScheme.markupItalic
    type == MarkdownElementTypes.CODE_SPAN || type == MarkdownElementTypes.CODE_BLOCK || type == MarkdownElementTypes.CODE_FENCE ->
      markdownEditorScheme.markupCodeBlock
    type == MarkdownElementTypes.LINK_DESTINATION -> markdownEditorScheme.markupHref
    else -> null
  }
}

/** The quotes of Markdown: the backticks around a code span. */
fun markdownQuoteHandlers(): QuoteHandler =
  LiteralWithQuoteTokensAstQuoteHandler(MarkdownElementTypes.CODE_SPAN, MarkdownTokenTypes.BACKTICK, MarkdownTokenTypes.BACKTICK)
