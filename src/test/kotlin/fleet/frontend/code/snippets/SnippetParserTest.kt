package fleet.frontend.code.snippets

import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import java.time.Duration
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

  // A conditional format of a transform left open at the end of the text: the scan for its closing brace ran on at the
  // end of the text, and parsing never returned.
  @Test
  fun `a transform format left open at the end is kept as text`() {
    val text = assertTimeoutPreemptively<String>(Duration.ofSeconds(10)) { SnippetParser().text("a\${TM_FILENAME/(.*)/\${1:+yes") }
    assertEquals("a\${TM_FILENAME/(.*)/\${1:+yes", text)
  }
}
