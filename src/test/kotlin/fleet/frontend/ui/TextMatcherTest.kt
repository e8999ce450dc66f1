package fleet.frontend.ui

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class TextMatcherTest {
  @Test
  fun `a typed prefix matches names by their humps and ranks start matches first`() {
    val matcher = createMinusculeMatcher("fbb", fuzzy = false).toMatcher()
    assertEquals(listOf(0 to 1, 3 to 4, 6 to 7), matcher.matchedRanges("FooBarBaz")!!.map { it.start to it.end })
    assertNull(matcher.matchedRanges("Other"))
    val map = createMinusculeMatcher("map", fuzzy = false).toMatcher()
    assertTrue(map.matchingDegree("MapUtil") > map.matchingDegree("HashMap"))
  }
}
