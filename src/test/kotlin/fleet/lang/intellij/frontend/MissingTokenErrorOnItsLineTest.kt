package fleet.lang.intellij.frontend

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.lang.FrontendMarkupData
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class MissingTokenErrorOnItsLineTest {
  // "':' expected" after a bare key on line 2 was marked on the line of the } after the blank line, where the badge's
  // list put it too.
  @Test
  fun `an error for a missing token stands right after the token before it`() {
    val source = "{\"a\": 1,\n zz\n\n}\n"
    val root = jsonParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable).root()
    // the nodes as the frontend markup walks them, each through the markup highlighter
    val errors = generateSequence(root.next()) { it.next() }.mapNotNull(::intellijDefaultFrontendMarkupHighlighter).toList()
    assertEquals(listOf(FrontendMarkupData(12, 12, "':' expected")), errors)
  }
}
