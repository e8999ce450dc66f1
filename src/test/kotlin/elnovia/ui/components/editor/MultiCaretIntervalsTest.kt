package elnovia.ui.components.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.SimpleMultiCaretState
import kotlin.test.Test
import kotlin.test.assertEquals

class MultiCaretIntervalsTest {
  @Test
  fun `only carets with a selection give intervals, ordered from low to high`() {
    val selecting = Caret(CaretPosition(9L, 9L, 4L))
    val plain = Caret(CaretPosition(2L))
    val multiCaret = SimpleMultiCaretState(MultiCaretData(listOf(plain, selecting)), plain.caretId)
    val intervals = multiCaretToInterval(multiCaret, "key")
    assertEquals(1, intervals.size)
    assertEquals(4L, intervals[0].from)
    assertEquals(9L, intervals[0].to)
    assertEquals("key", intervals[0].data)
  }
}
