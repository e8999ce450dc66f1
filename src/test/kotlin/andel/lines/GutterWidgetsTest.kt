package andel.lines

import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterWidgetsTest {
  private class TestWidget(override val followOnScroll: Boolean = false) : GutterWidget
  private class TestFold : Fold

  private val first = Line(0L, 10L, 0L, LineBasedHeight.ZERO, LineBasedHeight.ONE_LINE)

  @Test
  fun `a line shows the widgets anchored in it but not those anchored inside a fold`() {
    val anchored = Interval(1L, 12L, 12L, false, false, TestWidget() as GutterWidget)
    val folded = Interval(2L, 15L, 15L, false, false, TestWidget() as GutterWidget)
    val elsewhere = Interval(3L, 30L, 30L, false, false, TestWidget() as GutterWidget)
    val fold = Interval(9L, 13L, 18L, false, false, TestFold() as Fold)
    val shown = getGutterWidgets(IntervalsQuery(listOf(anchored, folded, elsewhere)), TextRange(10L, 20L), listOf(fold), first)
    assertEquals(listOf(1L), shown.map { it.id })
  }

  @Test
  fun `the first visible line also shows widgets that follow on scroll and began above it`() {
    val following = Interval(1L, 5L, 40L, false, false, TestWidget(followOnScroll = true) as GutterWidget)
    val fixed = Interval(2L, 5L, 40L, false, false, TestWidget() as GutterWidget)
    val top = first.copy(from = 10L, to = 20L)
    val widgets = IntervalsQuery(listOf(following, fixed))
    assertEquals(listOf(1L), getGutterWidgets(widgets, TextRange(10L, 19L), emptyList(), top).map { it.id })
    assertEquals(emptyList(), getGutterWidgets(widgets, TextRange(20L, 29L), emptyList(), top).map { it.id })
  }
}
