package fleet.frontend.code.snippets

import kotlin.test.Test
import kotlin.test.assertEquals

class SnippetParserTest {
  @Test
  fun `a repeated empty tabstop takes the default of its first occurrence`() {
    assertEquals("foo foo", SnippetParser().text("\${1:foo} \$1"))
  }

  @Test
  fun `escaped dollar stays plain text`() {
    assertEquals("a\$b", SnippetParser().text("a\\\$b"))
  }

  @Test
  fun `a choice inserts its first option`() {
    val snippet = SnippetParser().parse("x\${1|one,two|}")
    assertEquals("xone", snippet.toString())
    assertEquals(listOf(1), snippet.placeholders.map { it.index })
  }

  @Test
  fun `the greatest tabstop becomes the final one when asked`() {
    val snippet = SnippetParser().parse("\$1 \$2", enforceFinalTabstop = true)
    assertEquals(listOf(1, 0), snippet.placeholders.map { it.index })
  }

  @Test
  fun `transform formats the matched group`() {
    assertEquals("FOO", FormatString(1, "upcase").resolve("foo"))
    assertEquals("yes", FormatString(1, null, "yes", "no").resolve("x"))
    assertEquals("no", FormatString(1, null, "yes", "no").resolve(""))
  }
}
