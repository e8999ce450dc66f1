package fleet.diff.common

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class IJDiffTest {
  @Test
  fun `a changed and an added line become diff fragments with their ranges`() {
    val diff = ijDiff(Text.fromString("a\nb\nc\n"), Text.fromString("a\nx\nc\nd\n"))
    assertEquals(listOf(DiffFragmentType.MODIFIED, DiffFragmentType.ADDED), diff.fragments.map { it.type })
    assertEquals(listOf(2L to 4L, 6L to 8L), diff.fragments.map { it.rightRange.start to it.rightRange.end })
    assertEquals(0, ijDiff(Text.fromString("a b\n"), Text.fromString("ab\n"), ignoreWhitespace = true).size)
  }
}
