package fleet.language.xml

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class XmlUnclosedTagErrorTest {
  // "<b x=>" typed into plain.xml's root, and a start tag left without ">", got no error mark
  @Test
  fun `a tag without its end tag or its closing bracket is marked`() {
    val source = "<root>\n  <b x=>\n</root>\n<c\n"
    val root = xmlParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable).root()
    // the nodes as the frontend markup walks them, each through the markup highlighter the XML part registers
    val errors = generateSequence(root.next()) { it.next() }.mapNotNull(::intellijDefaultFrontendMarkupHighlighter).toList()
    assertEquals(listOf(FrontendMarkupData(15, 15, "Element b is not closed"), FrontendMarkupData(26, 26, "'>' expected")), errors)
  }
}
