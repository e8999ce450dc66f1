package andel.editor

import andel.operation.Operation
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class SimpleDocumentMutateTest {
  @Test
  fun `mutate gives an edited copy and leaves the document as it was`() {
    val doc = SimpleDocumentState(Text.fromString("ab"))
    val edited = doc.mutate { edit(Operation.insertAt(2L, "c", 2L)) }
    assertEquals("abc", edited.text.toString())
    assertEquals(1L, edited.timestamp)
    assertEquals("ab", doc.text.toString())
    assertEquals(0L, doc.timestamp)
  }
}
