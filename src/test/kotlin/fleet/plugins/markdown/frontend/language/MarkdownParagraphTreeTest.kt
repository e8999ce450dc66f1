package fleet.plugins.markdown.frontend.language

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.util.CancellationToken
import org.intellij.markdown.MarkdownElementTypes
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkdownParagraphTreeTest {
  @Test
  fun `a paragraph's lazily parsed children are its inlines, so the tree ends`() {
    val text = "# Demo\n\nA small `project`.\n\n- first item\n\n```kotlin\nfun main() = println(\"hi\")\n```\n"
    val root = FleetMarkdownParser.parse(Text.makeText(text), null, CancellationToken.NonCancellable).root()
    val nodes = root.descendants().take(1000).toList()
    val paragraphs = nodes.filter { it.type == MarkdownElementTypes.PARAGRAPH }
    assertEquals(2, paragraphs.size)
    assertEquals(listOf("A small `project`."), paragraphs.take(1).map { it.text.toString() })
    assertEquals(true, paragraphs.all { p -> p.descendants().drop(1).none { it.type == MarkdownElementTypes.PARAGRAPH } })
  }
}
