package andel.lines

import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class InlayOffsetTest {
  private class TestInlay(override val binding: Inlay.Binding) : Inlay

  private class TestInterline(override val height: LineBasedHeight) : Interline {
    override val binding: Interline.Binding get() = Interline.Binding.BelowLine
  }

  @Test
  fun `an inlay stands at the start of its range when bound before it and at the end otherwise`() {
    val before = Interval(1L, 3L, 7L, false, false, TestInlay(Inlay.Binding.BeforeRange))
    val after = Interval(2L, 3L, 7L, false, false, TestInlay(Inlay.Binding.AfterRange))
    assertEquals(3L, before.getInlayOffset())
    assertEquals(7L, after.getInlayOffset())
    assertEquals(after.getInlayOffset(), getInlayOffset(after))
  }

  @Test
  fun `interlines given as a plain query make their line taller`() {
    val interlines = IntervalsQuery(listOf(Interval(1L, 0L, 0L, false, false, TestInterline(LineBasedHeight.ONE_LINE) as Interline)))
    val cache = LinesCache.fromText(Text.fromString("a\nb"), interlines = interlines)
    assertEquals(LineBasedHeight(200L), cache.nth(0).totalHeight)
    assertEquals(LineBasedHeight(200L), cache.nth(1).lineTop)
  }
}
