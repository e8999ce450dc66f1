package fleet.util

import kotlin.test.Test
import kotlin.test.assertEquals

class EnumSetAllOfTest {
  private enum class Color { RED, GREEN, BLUE }

  @Test
  fun `all of the entries holds every value in declaration order`() {
    val all = EnumSet.allOf(Color.entries)
    assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE), all.toList())
    assertEquals(listOf(Color.RED, Color.BLUE), (all - Color.GREEN).toList())
  }
}
