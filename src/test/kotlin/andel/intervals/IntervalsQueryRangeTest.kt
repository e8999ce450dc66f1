package andel.intervals

import kotlin.test.Test
import kotlin.test.assertEquals

class IntervalsQueryRangeTest {
  @Test
  fun `a query keeps the intervals that touch the range`() {
    val all = IntervalsQuery(listOf(Interval(1L, 0L, 2L, false, false, "a"), Interval(2L, 5L, 8L, false, false, "b"), Interval(3L, 10L, 12L, false, false, "c")))
    assertEquals(listOf("a", "b"), all.query(2L, 6L).map { it.data })
  }
}
