package fleet.workspace.lsp

import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkupRendererTest {
  @Test
  fun `a language server's markdown documentation becomes HTML and plain text`() {
    val docs = MarkupContent(MarkupKind.MARKDOWN, "# T\n\na *b* [c](d)\n\n```k\n<x>\n```")
    assertEquals("<html><body><h1>T</h1>\n\n<p>a <em>b</em> <a href=\"d\">c</a></p>\n\n" +
                 "<pre><code class=\"language-k\">&lt;x&gt;</code></pre></body></html>",
                 MarkupRenderer.renderHtml(docs).replace(Regex("<style>.*</style>", RegexOption.DOT_MATCHES_ALL), ""))
    assertEquals("T\n\na b c\n\n<x>", MarkupRenderer.render(docs))
  }
}
