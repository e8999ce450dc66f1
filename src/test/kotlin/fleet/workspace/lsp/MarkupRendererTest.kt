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
    // clangd's hover: its rules, the hard line break after the return type and its tight list of parameters
    val hover = MarkupContent(MarkupKind.MARKDOWN, "### function `f`  \n\n---\n→ `int`  \nParameters:  \n- `int a`\n\n---\n```cpp\nint f(int a)\n```")
    assertEquals("<html><body><h3>function <code>f</code> </h3>\n\n<hr>\n<p>→ <code>int</code><br />\nParameters: </p>\n" +
                 "<ul><li><code>int a</code></li></ul>\n\n<hr>\n<pre><code class=\"language-cpp\">int f(int a)</code></pre></body></html>",
                 MarkupRenderer.renderHtml(hover).replace(Regex("<style>.*</style>", RegexOption.DOT_MATCHES_ALL), ""))
  }

  @Test
  fun `backslash escapes show the characters they escape and make no markup`() {
    // clangd's text of the comment "Adds *a* and _b_, then **doubles**: see [x](y), a\b and <tag>."
    val docs = MarkupContent(MarkupKind.MARKDOWN, "Adds \\*a\\* and \\_b\\_, then \\*\\*doubles\\*\\*: see [x\\](y), a\\\\b and \\<tag>.")
    assertEquals("<html><body><p>Adds *a* and _b_, then **doubles**: see [x](y), a\\b and &lt;tag&gt;.</p></body></html>",
                 MarkupRenderer.renderHtml(docs).replace(Regex("<style>.*</style>", RegexOption.DOT_MATCHES_ALL), ""))
  }
}
