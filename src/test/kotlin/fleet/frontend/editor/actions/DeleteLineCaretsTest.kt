package fleet.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.mutate
import andel.editor.setCarets
import andel.editor.simpleEditor
import kotlin.test.Test
import kotlin.test.assertEquals

class DeleteLineCaretsTest {
  @Test
  fun `carets on lines apart each go to the line after their own`() {
    // carets at the starts of lines 0 and 2: both lines go, the carets land on "one" and "three"
    val state = simpleEditor("zero\none\ntwo\nthree\nfour").mutate {
      setCarets(listOf(CaretPosition(0L), CaretPosition(9L)))
      deleteLine(null)
    }
    assertEquals("one\nthree\nfour", state.text.view().string(0, state.text.charCount.toInt()))
    assertEquals(listOf(0L, 4L), state.multiCaret.carets.map { it.offset })
  }
}
