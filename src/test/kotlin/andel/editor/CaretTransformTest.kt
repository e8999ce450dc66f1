package andel.editor

import andel.operation.Operation
import kotlin.test.Test
import kotlin.test.assertEquals

class CaretTransformTest {
  @Test
  fun `a closing brace inserted at the caret after typing leaves the caret between the braces`() {
    // The steps of the brace typing assist: the typed brace goes before the caret, the closing one is a plain edit at it.
    val state = simpleEditor("f").mutate {
      setCarets(listOf(CaretPosition(1L)))
      runForEachCaret {
        handleDefaultTyping("(")
        document.edit(Operation.insertAt(currentCaret.offset, ")", document.text.charCount))
      }
    }
    assertEquals("f()", state.document.text.toString())
    assertEquals(CaretPosition(2L), state.multiCaret.primaryCaret.position)
  }
}
