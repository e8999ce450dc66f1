/*
 * Turns LSP markup content into strings. render produces plain text by converting Markdown to HTML
 * and then stripping the tags, while renderHtml keeps the HTML and adds a heading style. Both go
 * through renderMarkdown, which parses with the CommonMark flavour.
 */
package fleet.workspace.lsp

import fleet.util.unescapeHtml
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.html.HtmlGenerator
import org.intellij.markdown.parser.MarkdownParser

object MarkupRenderer {

    private val flavour = CommonMarkFlavourDescriptor()

    private val style = """
        h1 {
          font-size: 1.2em;
        }
    """.trimIndent()

    /**
     * Non-greedy, so "<b>x</b>" loses each tag separately and leaves "x"; the regex is compiled on
     * first use.
     */
    private val tagRegex by lazy {
      """<.*?>""".toRegex()
    }

    fun render(content: MarkupContent?): String {
        val renderedContent = when (content?.kind) {
            // Null content and a null kind both give an empty string.
            null -> ""
            MarkupKind.MARKDOWN -> renderMarkdown(content.value, false)
            else -> content.value
        }

        // Tags are stripped before unescaping, so an escaped "&lt;b&gt;" stays as the literal text
        // "<b>".
        return renderedContent
          .replace(tagRegex, "")
          .unescapeHtml()
    }

    fun renderHtml(content: MarkupContent): String {
        return when (content.kind) {
            MarkupKind.MARKDOWN -> renderMarkdown(content.value, true)
            else -> content.value
        }
    }


    private fun renderMarkdown(markdown: String, includeStyle: Boolean): String {
        val parsedTree = MarkdownParser(flavour).buildMarkdownTreeFromString(markdown)
        val body = HtmlGenerator(markdown, parsedTree, flavour).generateHtml()
        // Only renderHtml asks for the style block.
        return if (includeStyle) "<html><style>${style}</style>${body}</html>" else "<html>${body}</html>"
    }

}
