package fleet.plugins.markdown.frontend.language

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.util.CancellationToken
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownTokenTypes
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkdownSetextHeadersTest {
  // A line of "=" or "-" under a paragraph makes it a header (CommonMark's setext headers), while a "---" after a blank
  // line stays a rule; the stand-in parser took "-------" for a rule and "========" for more of the paragraph, so the
  // file's symbols and the editor's heading colour missed both headers.
  @Test
  fun `a paragraph underlined by = or - is a header of level 1 or 2`() {
    val text = "Overview\n========\n\nSome text.\n\nDetails\n-------\n\nMore text.\n\n---\n\n# Atx title\n"
    val nodes = FleetMarkdownParser.parse(Text.makeText(text), null, CancellationToken.NonCancellable).root().descendants().toList()
    val headers = nodes.filter { (it.type as? IElementType)?.isHeaderType == true }.map { HeaderPresentableAspect.presentation(it) }
    val rules = nodes.count { it.type == MarkdownTokenTypes.HORIZONTAL_RULE }
    assertEquals(listOf("# Overview", "## Details", "# Atx title") to 1, headers to rules, "file symbols and rules")
  }
}
