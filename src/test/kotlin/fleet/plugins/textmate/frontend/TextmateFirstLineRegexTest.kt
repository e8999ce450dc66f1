package fleet.plugins.textmate.frontend

import kotlin.test.Test
import kotlin.test.assertEquals

class TextmateFirstLineRegexTest {
  // Escaped parentheses and "(?" groups of a first-line pattern were rewritten too: "\(" became an optional "(", "(?:"
  // an invalid "(?:?:".
  @Test
  fun `a first-line pattern keeps its escaped parentheses and its own non-capturing groups`() {
    val regex = Regex(listOf("""^\(a(?:b)(?=c)""", "^x(y)").joinToString("|", transform = TextmatePluginLoadFirstLineRegexClosure1x2x1x1x1x1))
    assertEquals(listOf("(ab", "(ab", ""), regex.find("(abc")?.groupValues)
    assertEquals(listOf("xy", "", "xy"), regex.find("xy")?.groupValues)
  }
}
