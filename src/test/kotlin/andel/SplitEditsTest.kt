package andel

import andel.operation.Operation
import andel.operation.splitEditsByRanges
import andel.text.Text
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals

class SplitEditsTest {
  @Test
  fun `each range gets the part of the edit inside it`() {
    val text = "aaaa|bbbb"
    val edit = Operation.replaceAt(1L, "a", "X", 9L).compose(Operation.replaceAt(6L, "bb", "", 9L))
    val (first, second) = splitEditsByRanges(edit, listOf(TextRange(0, 4), TextRange(5, 9)))
    assertEquals("aXaa", first.applyTo(Text.fromString("aaaa")).toString())
    assertEquals("bb", second.applyTo(Text.fromString("bbbb")).toString())
    assertEquals("aXaa|bb", edit.applyTo(Text.fromString(text)).toString())
  }
}
