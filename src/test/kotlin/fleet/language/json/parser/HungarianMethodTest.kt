package fleet.language.json.parser

import kotlin.test.Test
import kotlin.test.assertEquals

class HungarianMethodTest {
  private fun similarity(a: String, b: String): Int = a.zip(b).count { (x, y) -> x == y }

  @Test
  fun maximizingPairsEachItemWithItsMostSimilarOne() {
    val (mapping, total) = computeMappingMaximizing(listOf("abc", "xyz"), listOf("xyw", "abd"), ::similarity)
    assertEquals(listOf(1, 0), mapping)
    assertEquals(4, total)
  }

  @Test
  fun minimizingPicksTheCheapestAssignment() {
    val cost = listOf(listOf(4, 1, 3), listOf(2, 0, 5), listOf(3, 2, 2))
    val (mapping, total) = computeMappingMinimizing(listOf(0, 1, 2), listOf(0, 1, 2)) { r, c -> cost[r][c] }
    assertEquals(listOf(1, 0, 2), mapping)
    assertEquals(5, total)
  }

  @Test
  fun extraItemsOfTheLargerSideStayUnmatched() {
    val (mapping, _) = computeMappingMaximizing(listOf("a", "b", "c"), listOf("b"), ::similarity)
    assertEquals(listOf(-1, 0, -1), mapping)
  }
}
