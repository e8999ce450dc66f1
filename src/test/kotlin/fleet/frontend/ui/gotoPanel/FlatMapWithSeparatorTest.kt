package fleet.frontend.ui.gotoPanel

import kotlin.test.Test
import kotlin.test.assertEquals

class FlatMapWithSeparatorTest {
  @Test
  fun separatorGoesOnlyBetweenGroups() {
    val groups = listOf(listOf("a"), listOf("b", "c"))
    assertEquals(listOf("a", "-", "b", "c"), groups.flatMapWithSeparator("-") { it })
  }

  @Test
  fun emptyListGivesEmptyResult() {
    assertEquals(emptyList(), emptyList<List<String>>().flatMapWithSeparator("-") { it })
  }
}
