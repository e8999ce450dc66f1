package fleet.frontend.editor

import andel.intervals.Interval
import andel.intervals.Intervals
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import kotlin.test.Test
import kotlin.test.assertEquals

class TextSearchNewOccurrencesTest {
  @Test
  fun `a match found again beside a known one is not added twice`() {
    // "ab" in "abab": both matches are known, and a later batch finds the one at 2 again
    val known = Intervals.droppingCollapsed<Long, TextAttributesKey>().empty().addIntervals(
      listOf(0L to 2L, 2L to 4L).map { (from, to) -> Interval(from, from, to, false, false, editorScheme.searchResults) })
    val found = listOf(Interval(10L, 2L, 4L, false, false, editorScheme.searchResults))
    assertEquals(emptyList(), found.filter(TextSearchProcessOccurenceNewNewFilteredClosure5x1x1x1(known)))
  }
}
