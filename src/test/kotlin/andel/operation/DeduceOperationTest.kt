package andel.operation

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class DeduceOperationTest {
  @Test
  fun `the deduced operation turns the first text into the second`() {
    for ((before, after) in listOf("ab" to "xab", "abc" to "ac", "same" to "same", "" to "new", "old" to "")) {
      val op = Operation.deduceOperation(before, after)
      assertEquals(after, op.applyTo(Text.fromString(before)).toString())
    }
  }
}
