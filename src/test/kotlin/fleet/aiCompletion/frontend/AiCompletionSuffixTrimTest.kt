package fleet.aiCompletion.frontend

import kotlin.test.Test
import kotlin.test.assertEquals

class AiCompletionSuffixTrimTest {
  // The completion is cut where it repeats the first full line of the text after the caret; a blank line before that
  // line must not move the cut up over the completion's own lines.
  @Test
  fun `a blank line before the repeated suffix line keeps the completion lines before it`() {
    val completion = cleanupAiCompletion("foo(1)\n\nbar()\n}", "", "\n}\n")
    assertEquals("foo(1)\n\nbar()", completion)
  }
}
