package fleet.frontend.editor

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.operation.Operation
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorMarkupTest {
  private fun markup(slices: Intervals<Long, Unit>) = EditorMarkup(
    interlines = Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
    inlays = Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(),
    postlines = Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
    folds = Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(),
    foldsInitialized = false,
    visualLinePeriods = Intervals.keepingCollapsed<Long, Unit>().empty(),
    screenLinePeriods = Intervals.keepingCollapsed<Long, Unit>().empty(),
    slices = slices,
  )

  @Test
  fun `an insertion before a slice moves it by the inserted length`() {
    val slices = Intervals.keepingCollapsed<Long, Unit>().fromIntervals(listOf(Interval(1L, 4L, 6L, false, false, Unit)))
    val edited = markup(slices).edit(Operation.insertAt(0L, "abc", 10L))
    val moved = edited.slices.findById(1L)!!
    assertEquals(7L to 9L, moved.from to moved.to)
  }

  @Test
  fun `an insertion after a slice leaves it in place`() {
    val slices = Intervals.keepingCollapsed<Long, Unit>().fromIntervals(listOf(Interval(1L, 1L, 2L, false, false, Unit)))
    val edited = markup(slices).edit(Operation.insertAt(5L, "xy", 10L))
    val kept = edited.slices.findById(1L)!!
    assertEquals(1L to 2L, kept.from to kept.to)
  }
}
