package andel

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMutableEditor
import andel.editor.SimpleMultiCaretState
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals

class IntervalsTest {
  private val intervals = Intervals.droppingCollapsed()
    .fromIntervals(listOf(Interval(1, TextRange(4L, 8L), false, false, "word")))

  @Test
  fun `an insertion before an interval moves it`() {
    val moved = intervals.edit(Operation.insertAt(2L, "xyz", 12L))
    assertEquals(TextRange(7L, 11L), moved.findById(1)!!.range)
  }

  @Test
  fun `an insertion after an interval or at its non greedy end leaves it`() {
    assertEquals(TextRange(4L, 8L), intervals.edit(Operation.insertAt(10L, "xyz", 12L)).findById(1)!!.range)
    assertEquals(TextRange(4L, 8L), intervals.edit(Operation.insertAt(8L, "xyz", 12L)).findById(1)!!.range)
  }

  @Test
  fun `a caret moves with an insertion before it and stays before one after it`() {
    val document = SimpleDocumentState(Text.fromString("one two"))
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(4L)))
    editor.edit(Operation.insertAt(0L, ">> ", document.text.charCount))
    assertEquals(7L, editor.multiCaret.primaryCaret.offset)
    editor.edit(Operation.insertAt(8L, "!", document.text.charCount))
    assertEquals(7L, editor.multiCaret.primaryCaret.offset)
  }
}
