package andel

import andel.operation.Operation
import andel.operation.compose
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class OperationTest {
  @Test
  fun `an edit then its inverse gives back the text`() {
    val text = Text.fromString("hello world")
    val op = Operation.replaceAt(6L, "world", "there, friend", text.charCount)
    val edited = op.applyTo(text)
    assertEquals("hello there, friend", edited.toString())
    assertEquals(text, op.invert().applyTo(edited))
  }

  @Test
  fun `composed edits give the same text as the edits one by one`() {
    val text = Text.fromString("abcdef")
    val a = Operation.insertAt(3L, "XY", text.charCount)
    val afterA = a.applyTo(text)
    val b = Operation.deleteAt(2L, "cX", afterA.charCount)
    val stepwise = b.applyTo(afterA)
    assertEquals("abYdef", stepwise.toString())
    assertEquals(stepwise, compose(a, b).applyTo(text))
    assertEquals(text, compose(a, b).invert().applyTo(stepwise))
  }
}
