package fleet.util

import kotlin.test.Test
import kotlin.test.assertEquals

class EnumSetCopyOfTest {
  private enum class Kind { A, B, C }

  @Test
  fun `copyOf keeps each value once, in declaration order`() {
    val set = EnumSet.copyOf(listOf(Kind.C, Kind.A, Kind.C))
    assertEquals(listOf(Kind.A, Kind.C), set.toList())
    assertEquals(EnumSet.of(Kind.A, Kind.C), set)
  }
}
