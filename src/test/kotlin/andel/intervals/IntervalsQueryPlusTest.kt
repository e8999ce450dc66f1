package andel.intervals

import kotlin.test.Test
import kotlin.test.assertEquals

class IntervalsQueryPlusTest {
  @Test
  fun `merged query keeps both sides ordered by start`() {
    val left = IntervalsQuery(listOf(Interval(1L, 0L, 2L, false, false, "a"), Interval(2L, 10L, 12L, false, false, "c")))
    val right = IntervalsQuery(listOf(Interval(3L, 5L, 6L, false, false, "b")))
    val merged = left + right
    assertEquals(listOf("a", "b", "c"), merged.map { it.data })
    assertEquals(3, merged.size)
  }

  @Test
  fun `adding an empty query changes nothing`() {
    val only = IntervalsQuery(listOf(Interval(1L, 3L, 4L, false, false, "x")))
    assertEquals(only.toList(), (only + IntervalsQuery.empty()).toList())
  }
}
