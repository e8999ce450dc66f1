package andel.lines

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class InterlineHeightsTest {
  private class TestInterline(override val binding: Interline.Binding, override val height: LineBasedHeight) : Interline

  @Test
  fun `a line tells apart the interline heights bound above and below it`() {
    val interlines = Intervals.droppingCollapsed().fromIntervals(listOf<Interval<Long, Interline>>(
      Interval(1L, 0L, 0L, false, false, TestInterline(Interline.Binding.AboveLine, LineBasedHeight(50L))),
      Interval(2L, 0L, 0L, false, false, TestInterline(Interline.Binding.BelowLine, LineBasedHeight(200L))),
    ))
    val line = LinesCache.fromText(Text.fromString("ab\ncd"), interlines = interlines).line(0L)
    assertEquals(LineBasedHeight(50L), line.interlineHeightAbove)
    assertEquals(LineBasedHeight(200L), line.interlineHeightBelow)
    assertEquals(LineBasedHeight(350L), line.totalHeight)
  }
}
